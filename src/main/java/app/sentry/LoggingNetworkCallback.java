package app.sentry;

import android.util.Log;

final class LoggingNetworkCallback implements NetworkCallback {

    /**
     * execute() returns failures as results rather than throwing, so this can run for an error
     * code such as 702; such a result is logged as an error with its cause.
     */
    @Override
    public final void onSuccess(HttpResult result) {
        if (!result.isSuccess()) {
            onError(result.getError());
            return;
        }
        Log.d("AdjoeSentry", "Network request completed successfully");
    }

    @Override
    public final void onError(Exception cause) {
        Log.e("AdjoeSentry", "Network Request onError", cause);
    }
}
