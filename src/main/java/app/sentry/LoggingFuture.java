/*
 * Wraps a Runnable or Callable as a FutureTask whose get methods swallow interruption: they log a
 * warning under TAG, restore the thread's interrupt flag and return null. A null from get can
 * therefore mean a null result or an interrupted wait. ExecutionException and TimeoutException
 * still reach the caller.
 */
package app.sentry;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * LoggingFuture extends FutureTask.
 */
public final class LoggingFuture<T> extends FutureTask<T> {

    public static final String TAG = "n0";


    private final AtomicBoolean finished = new AtomicBoolean(false);

    public LoggingFuture(final Runnable r) {
        // The Runnable form always yields null as its result.
        super(r, null);
    }

    public LoggingFuture(final Callable<T> callable) {
        super(callable);
    }

    @Override
    protected final void done() {
    }

    @Nullable
    @Override
    public final T get() throws ExecutionException {
        T value = null;
        try {
            value = super.get();
        } catch (final InterruptedException e) {
            Log.w(TAG, StringBuilders.newBuilder("future.get() Interrupted on Thread ").append(Thread.currentThread().getName()).toString());
            // Sets the interrupt flag again, since catching InterruptedException cleared it, so
            // later code on this thread can still see the interruption.
            Thread.currentThread().interrupt();
        }
        return value;
    }

    @Override
    @Nullable
    public final T get(long timeout, @NonNull TimeUnit unit) throws ExecutionException, TimeoutException {
        T value = null;
        try {
            value = super.get(timeout, unit);
        } catch (final InterruptedException exception) {
            Log.w(TAG, StringBuilders.newBuilder("future.get() Interrupted on Thread ").append(Thread.currentThread().getName()).toString());
            Thread.currentThread().interrupt();
        }
        return value;
    }
}
