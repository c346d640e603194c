/*
 * A reusable Room statement that writes the updated_at and status bound to its two places.
 */
package com.alvarel.caterpillar.analytics;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateStatusStatement extends SharedSQLiteStatement {
    public UpdateStatusStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    protected String createQuery() {
        return "UPDATE batched_events SET updated_at = ?, status = ?";
    }
}
