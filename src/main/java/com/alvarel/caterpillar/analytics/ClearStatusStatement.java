/*
 * A reusable statement that sets status 0 (PENDING by ordinal) and a new updated_at on every row
 * whose status equals the second bound value.
 */
package com.alvarel.caterpillar.analytics;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class ClearStatusStatement extends SharedSQLiteStatement {
    public ClearStatusStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    protected String createQuery() {
        return "UPDATE batched_events SET status = 0, updated_at = ? WHERE status = ?";
    }
}
