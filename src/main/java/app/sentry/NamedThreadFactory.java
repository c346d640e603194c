/*
 * Wraps Executors.defaultThreadFactory and renames each thread it creates to prefix-th-N. N counts
 * up from 1 within each factory instance, and the atomic counter keeps the numbers distinct across
 * concurrent calls.
 */
package app.sentry;

import androidx.annotation.NonNull;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {

    private final ThreadFactory delegate;
    private final String namePrefix;
    private final AtomicInteger counter;

    public NamedThreadFactory(@NonNull String namePrefix) {
        this.namePrefix = namePrefix;
        this.delegate = Executors.defaultThreadFactory();
        this.counter = new AtomicInteger(0);
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        final Thread thread = delegate.newThread(runnable);
        // For example, the prefix "net" yields "net-th-1" and then "net-th-2". The default
        // factory's own thread name is overwritten.
        thread.setName(namePrefix + "-th-" + counter.incrementAndGet());
        return thread;
    }
}
