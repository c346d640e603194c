package app.sentry;

/**
 * Two-outcome callback: success carries the result, failure carries the exception.
 */
public interface ResultCallback<T> {
    /**
     * Handle the successful result.
     *
     * @param result the returned result.
     */
    void onSuccess(T result);

    /**
     * Handle the error case of the request.
     *
     * @param exception exception occurred during the request.
     */
    void onError(Exception exception);
}
