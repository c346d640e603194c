package app.sentry;

import android.util.Log;

final class LoggingNetworkCallback implements NetworkCallback {

    /**
     * execute() returns failures as results rather than throwing, so this can run for an error
     * code such as 702.
     */
    @Override
    public final void onSuccess(HttpResult result) {
        Log.d("AdjoeSentry", "Network request completed successfully");
    }

    @Override
    public final void onError(Exception cause) {
        Log.e("AdjoeSentry", "Network Request onError", cause);
    }
}
