/*
 * Stand-in for androidx.ads.identifier (not served; an ad service). This machine has no
 * advertising-id provider, so the future always fails, as the real client's does without one.
 */
package androidx.ads.identifier;

import android.content.Context;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

public final class AdvertisingIdClient {
    private AdvertisingIdClient() {
    }

    /**
     * The context is ignored; the real client uses it to look up a provider.
     */
    public static ListenableFuture<AdvertisingIdInfo> getAdvertisingIdInfo(Context context) {
        return Futures.immediateFailedFuture(new IllegalStateException("No advertising-id provider is available"));
    }
}
