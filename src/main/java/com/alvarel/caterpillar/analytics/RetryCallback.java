/*
 * Wraps a Retrofit callback so that network failures are retried after a delay before the wrapped
 * callback hears of them, while responses pass straight through. The same instance is enqueued on
 * every retry, so retryCount counts failures across all attempts of one request.
 */
package com.alvarel.caterpillar.analytics;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.CallSuper;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class RetryCallback<T> implements Callback<T> {
    public final Callback<T> delegate;
    public final int timeoutMs;
    public final int maxRetries;
    /**
     * Grows by one on each failure and is never reset.
     */
    public int retryCount;

    /**
     * Defaults: 5000 passed to Backoff.calculate as timeoutMs, and 3 retries.
     */
    public RetryCallback(Callback<T> callback) {
        this(callback, 5000, 3);
    }

    public RetryCallback(Callback<T> callback, int timeoutMs, int maxRetries) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.delegate = callback;
        this.timeoutMs = timeoutMs;
        this.maxRetries = maxRetries;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        // Every response, HTTP error statuses included, goes to the delegate without a retry.
        this.delegate.onResponse(call, response);
    }

    // Re-enqueues the call after a backoff delay with 1000..5000 ms jitter until maxRetries is exceeded.
    @Override
    @CallSuper
    public void onFailure(final Call<T> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        this.retryCount++;
        // The count rises before the check, so with maxRetries 3 the first three failures are
        // retried and the fourth goes to the delegate.
        if (this.retryCount <= this.maxRetries) {
            Looper looper = Looper.myLooper();
            // Requires a Looper on the current thread; Retrofit on Android delivers callbacks on
            // the main thread, which has one.
            Intrinsics.checkNotNull(looper);
            new Handler(looper).postDelayed(new Runnable() {
                @Override
                public final void run() {
                    RetryCallback.retryCall(call, RetryCallback.this);
                }
            }, Backoff.calculate(this.timeoutMs, this.retryCount, (long) ((Math.random() * 4001) + 1000)));
            return;
        }
        this.delegate.onFailure(call, t);
    }

    public static final void retryCall(Call call, RetryCallback callback) {
        // A Retrofit Call can only be enqueued once, so a clone is sent with this same callback.
        call.clone().enqueue(callback);
    }
}
