/*
 * Overwrites every column of the batched_events row that has the entity's id. Places 1 to 7 are
 * bound as for an insert, and place 8 is the id in the WHERE.
 */
package com.alvarel.caterpillar.analytics;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class BatchedEventUpdateAdapter extends EntityDeletionOrUpdateAdapter<BatchedEvent> {
    private final BatchedEvent.Converters converters = new BatchedEvent.Converters();

    public BatchedEventUpdateAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    protected String createQuery() {
        return "UPDATE OR ABORT `batched_events` SET `app_key` = ?,`payload` = ?,`status` = ?,`created_at` = ?,`updated_at` = ?,`retry_count` = ?,`id` = ? WHERE `id` = ?";
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, BatchedEvent event) {
        BatchedEventInsertAdapter.bindColumns(statement, event, converters);
        // The row's own id both finds the row and is written back, so the id never changes.
        statement.bindLong(8, event.rowId);
    }
}
