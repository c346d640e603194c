/*
 * A Callable for the dao that deletes, in one statement, every row whose created_at is earlier
 * than the time it was given.
 */
package com.alvarel.caterpillar.analytics;

import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Deletes the rows created before the given time.
 */
public final class CleanUpCallable implements Callable<Unit> {

    public final BatchedEventDaoImpl dao;
    public final long now;

    public CleanUpCallable(BatchedEventDaoImpl batchedEventDaoImpl, long now) {
        this.dao = batchedEventDaoImpl;
        this.now = now;
    }

    @Override
    public final Unit call() {
        // A row created exactly at the given time is kept, because the comparison is strict.
        return BatchedEventDaoImpl.executeUpdate(BatchedEventDaoImpl.getDatabase(this.dao),
                "DELETE FROM batched_events WHERE created_at < ?", this.now);
    }
}
