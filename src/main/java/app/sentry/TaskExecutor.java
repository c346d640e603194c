/*
 * Runs work on the shared ExecutorPools through one lazily created instance. submit runs a
 * Callable on the io pool, wrapped in a LoggingFuture, then hands its result or exception to a
 * callback on the scheduled pool that ExecutorType.MAIN maps to. submitRunnable and postToMain
 * send plain tasks to a chosen pool.
 */
package app.sentry;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

@SuppressWarnings("WeakerAccess")
public final class TaskExecutor {

    /**
     * Implements singleton
     */
    private static volatile TaskExecutor sInstance;

    /**
     * synchronized makes concurrent first calls share a single instance.
     */
    public static synchronized TaskExecutor getInstance() {
        if (null == sInstance) {
            sInstance = new TaskExecutor();
        }
        return sInstance;
    }

    private final ExecutorPools mExecutorProvider;

    private TaskExecutor() {
        this.mExecutorProvider = new ExecutorPools();
    }

    private <T> void dispatchError(
            final ExecutorType executionTargetType,
            final ExecutorType callbackTargetType,
            final Exception exception,
            final ResultCallback2<T> callback) {
        // Without a callback the error is simply dropped.
        if (null == callback) {
            return;
        }

        if (executionTargetType == callbackTargetType) {
            callback.onError(exception);
        }
        executorFor(callbackTargetType).execute(() -> {
            callback.onError(exception);
        });
    }

    private <T> void dispatchResult(
            final ExecutorType executionTargetType,
            final ExecutorType callbackTargetType,
            final T result,
            final ResultCallback2<T> callback) {

        if (null == callback) {
            return;
        }

        if (executionTargetType == callbackTargetType) {
            callback.onSuccess(result);
        }
        executorFor(callbackTargetType).execute(() -> {
            callback.onSuccess(result);
        });

    }

    private void runAndDispatch(
            final LoggingFuture future,
            final ExecutorType executionTargetType,
            final ExecutorType callbackTargetType,
            final ResultCallback2 callback) {
        try {
            // Runs the task on the current io thread, so the get call after it returns at once
            // without waiting.
            future.run();
            dispatchResult(executionTargetType, callbackTargetType, future.get(), callback);
        } catch (final Exception e) {
            // A task that throws arrives here as the ExecutionException from get, with the
            // original exception as its cause.
            dispatchError(executionTargetType, callbackTargetType, e, callback);
        }
    }

    ExecutorService executorFor(final ExecutorType target) {
        // NETWORK maps to the io pool and MAIN to the scheduled pool; IO, like any other value,
        // goes to the single-thread disk pool.
        switch (target) {
            case NETWORK:
                return this.mExecutorProvider.getIoExecutor();
            case MAIN:
                return this.mExecutorProvider.getScheduledExecutor();
            default:
                return this.mExecutorProvider.getDiskExecutor();
        }
    }

    public <T> LoggingFuture<T> submit(@NonNull final Callable<T> task, final ResultCallback2<T> callback) {
        // Work runs on NETWORK and callbacks on MAIN; the two differ, so callbacks from submit
        // always go through the scheduled pool.
        final ExecutorType executionTargetType = ExecutorType.NETWORK, callbackTargetType = ExecutorType.MAIN;
        final LoggingFuture<T> future = new LoggingFuture<>(task);

        executorFor(executionTargetType).execute(() -> runAndDispatch(future, executionTargetType, callbackTargetType, callback));
        // The returned future is already queued; get on it blocks until the io thread has run the
        // task.
        return future;
    }

    public LoggingFuture<?> submitRunnable(@NonNull ExecutorType targetType,
                                           @NonNull final Runnable task) {
        final LoggingFuture<Void> future = new LoggingFuture<Void>(task);
        // ExecutorService.submit wraps the future in another task; callers wait on the returned
        // LoggingFuture, whose result is always null.
        executorFor(targetType).submit(future);
        return future;
    }

    public void postToMain(final Runnable task) {
        // Runs on the scheduled pool, not on an Android main looper thread.
        executorFor(ExecutorType.MAIN).execute(task);
    }
}
