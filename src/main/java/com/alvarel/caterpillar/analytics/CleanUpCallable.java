package com.alvarel.caterpillar.analytics;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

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
        RoomDatabase database = BatchedEventDaoImpl.getDatabase(this.dao);
        SupportSQLiteStatement statement = database.compileStatement("DELETE FROM batched_events WHERE created_at < ?");
        statement.bindLong(1, this.now);
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            database.endTransaction();
        }
    }
}
