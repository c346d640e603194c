/*
 * Room entity for one stored analytics event: its app key, serialized payload, upload status,
 * creation and update times, retry count and generated id. Status is written to the database as
 * its ordinal through Converters, which the insert and update adapters also use.
 */
package com.alvarel.caterpillar.analytics;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverter;
import androidx.room.TypeConverters;

/**
 * One stored event waiting for upload: a row of batched_events.
 */
@Entity(tableName = "batched_events")
@TypeConverters(BatchedEvent.Converters.class)
public final class BatchedEvent {
    @ColumnInfo(name = "app_key")
    public final String appKey;
    @ColumnInfo(name = "payload")
    public final String payload;
    @ColumnInfo(name = "status")
    public final Status status;
    @ColumnInfo(name = "created_at")
    public final long createdAt;
    @ColumnInfo(name = "updated_at")
    public final long updatedAt;
    @ColumnInfo(name = "retry_count")
    public final int retryCount;
    /**
     * A new event is built with 0 here; the insert query turns 0 into NULL so that SQLite assigns
     * the id.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public final int rowId;

    public BatchedEvent(String appKey, String payload, Status status, long createdAt, long updatedAt, int retryCount, int rowId) {
        this.appKey = appKey;
        this.payload = payload;
        this.status = status;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.retryCount = retryCount;
        this.rowId = rowId;
    }

    /**
     * Stored by ordinal: a row is CLAIMED while a sync sends it.
     */
    public enum Status {
        /**
         * The stored integers are these ordinals: PENDING 0, FAILED 1, CLAIMED 2. Reordering
         * constants or inserting new ones changes what existing rows mean.
         */
        PENDING, FAILED, CLAIMED
    }

    public static final class Converters {
        @TypeConverter
        public static Status toStatus(int value) {
            // A stored value outside 0 to 2 throws ArrayIndexOutOfBoundsException.
            return Status.values()[value];
        }

        @TypeConverter
        public int fromStatus(Status status) {
            return status.ordinal();
        }
    }
}
