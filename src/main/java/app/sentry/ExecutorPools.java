/*
 * Creates three shared thread pools once, in a static initializer, and hands them out through
 * getters. The io pool is fixed-size and the scheduled pool is sized to the processor count, while
 * the disk pool has one thread. Every instance returns the same static executors.
 */
package app.sentry;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

final class ExecutorPools implements Marker {
    private static final ExecutorService ioExecutor;
    private static final ExecutorService diskExecutor;
    private static final ExecutorService scheduledExecutor;

    public final ExecutorService getDiskExecutor() {
        return diskExecutor;
    }

    static {
        // Pool size follows availableProcessors at class load; for example, 8 cores gives 8 io
        // threads and 8 scheduled threads.
        int poolSize = Runtime.getRuntime().availableProcessors();
        final ThreadFactory networkFactory = new NamedThreadFactory("io");
        ioExecutor = Executors.newFixedThreadPool(poolSize, networkFactory);
        final ThreadFactory diskThreadFactory = new NamedThreadFactory("diskIO");
        // One thread, so disk tasks run one at a time in submit order.
        diskExecutor = Executors.newSingleThreadExecutor(diskThreadFactory);
        scheduledExecutor = Executors.newScheduledThreadPool(
                poolSize,
                new NamedThreadFactory("scheduled"));

    }

    public final ExecutorService getScheduledExecutor() {
        return scheduledExecutor;
    }

    public final ExecutorService getIoExecutor() {
        return ioExecutor;
    }
}
