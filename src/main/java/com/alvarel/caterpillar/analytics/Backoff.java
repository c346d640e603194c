/*
 * Computes retry delays that double from a base value.
 */
package com.alvarel.caterpillar.analytics;

public final class Backoff {
    /**
     * The delay before a retry: the base doubled for each retry after the first, plus the jitter.
     * For a base of 5000 ms, retries 1, 2 and 3 wait 5000, 10000 and 20000 ms plus the jitter.
     */
    public static long calculate(int baseMs, int retryCount, long jitterMs) {
        // A retry count of 0 waits the same as 1. The cast to long keeps large shifts, such as
        // 5000 << 20, from overflowing an int.
        return ((long) baseMs << Math.max(0, retryCount - 1)) + jitterMs;
    }
}
