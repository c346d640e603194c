package app.sentry;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The MAIN executor: runs each task on the thread that hands it in.
 */
final class DirectExecutor2 extends AbstractExecutorService {
    private volatile boolean shutdown;

    @Override
    public final void execute(@NonNull Runnable command) {
        command.run();
    }

    @Override
    public final void shutdown() {
        shutdown = true;
    }

    @NonNull
    @Override
    public final List<Runnable> shutdownNow() {
        shutdown = true;
        return Collections.emptyList();
    }

    @Override
    public final boolean isShutdown() {
        return shutdown;
    }

    @Override
    public final boolean isTerminated() {
        return shutdown;
    }

    @Override
    public final boolean awaitTermination(long timeout, @NonNull TimeUnit unit) {
        return shutdown;
    }
}
