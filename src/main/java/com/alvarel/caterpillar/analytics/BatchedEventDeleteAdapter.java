/*
 * Deletes one batched_events row, matched by its id alone; the entity's other fields are ignored.
 */
package com.alvarel.caterpillar.analytics;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class BatchedEventDeleteAdapter extends EntityDeletionOrUpdateAdapter<BatchedEvent> {
    public BatchedEventDeleteAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    protected String createQuery() {
        return "DELETE FROM `batched_events` WHERE `id` = ?";
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, BatchedEvent event) {
        // An id that has no row deletes nothing and raises no error.
        statement.bindLong(1, event.rowId);
    }
}
