/*
 * Inserts a BatchedEvent through Room, binding all seven columns with bindColumns, which the
 * update adapter reuses. INSERT OR ABORT makes an insert with an existing id fail with a
 * constraint error instead of replacing the row.
 */
package com.alvarel.caterpillar.analytics;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class BatchedEventInsertAdapter extends EntityInsertionAdapter<BatchedEvent> {
    private final BatchedEventDaoImpl dao;

    public BatchedEventInsertAdapter(BatchedEventDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    protected String createQuery() {
        // An id of 0 becomes NULL, so SQLite assigns the next one.
        return "INSERT OR ABORT INTO `batched_events` (`app_key`,`payload`,`status`,`created_at`,`updated_at`,`retry_count`,`id`) VALUES (?,?,?,?,?,?,nullif(?, 0))";
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, BatchedEvent event) {
        // The status ordinal comes from the dao's Converters instance.
        bindColumns(statement, event, BatchedEventDaoImpl.getConverters(dao));
    }

    /**
     * Binds the entity's columns to the statement's first seven places, in table order.
     */
    static void bindColumns(SupportSQLiteStatement statement, BatchedEvent event, BatchedEvent.Converters converters) {
        // Null strings go through bindNull, so the nullable text columns store SQL NULL.
        if (event.appKey == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, event.appKey);
        }
        if (event.payload == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, event.payload);
        }
        // Status is bound as its ordinal, for example 0 for PENDING.
        statement.bindLong(3, converters.fromStatus(event.status));
        statement.bindLong(4, event.createdAt);
        statement.bindLong(5, event.updatedAt);
        statement.bindLong(6, event.retryCount);
        // The id is bound last because the insert query wraps place 7 in nullif and the update
        // query adds place 8 for its WHERE.
        statement.bindLong(7, event.rowId);
    }
}
