/*
 * Callback that receives either a result of type T or an exception. NetworkClient.executeAsync
 * implements it to forward HttpResult values.
 */
package app.sentry;

public interface ResultCallback2<T> {
    void onError(Exception e);

    void onSuccess(T t);

}
