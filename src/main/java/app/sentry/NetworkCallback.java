/*
 * Receives the outcome of one asynchronous request: either an HttpResult or the exception that
 * stopped it.
 */
package app.sentry;

public interface NetworkCallback {
    void onSuccess(HttpResult result);

    void onError(Exception cause);
}
