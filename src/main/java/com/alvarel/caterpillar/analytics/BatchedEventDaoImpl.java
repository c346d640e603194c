/*
 * Implements the batched-events DAO on a Room database. Every method wraps its work in a Callable
 * and hands it to CoroutinesRoom.execute, which runs it and resumes the Continuation with the
 * result. Writes pass true so they run inside a Room transaction; the single read passes false.
 * The adapters and statements are built once in the constructor and shared by the separate
 * callable classes, which reach them through the static getters. getNextEvent maps the selected
 * row to a BatchedEvent, and executeUpdate runs ad-hoc updates with bound values.
 */
package com.alvarel.caterpillar.analytics;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.alvarel.caterpillar.analytics.implementation.room.BatchedEventDatabase;

import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class BatchedEventDaoImpl implements BatchedEventDao {
    public final RoomDatabase database;
    public final BatchedEventInsertAdapter insertAdapter;
    public final BatchedEventUpdateAdapter updateAdapter;
    public final BatchedEventDeleteAdapter deleteAdapter;
    public final ClearStatusStatement clearAdapter;
    public final UpdateStatusStatement statusStatementPool;
    /**
     * Converts between the status enum and its stored int; one instance per DAO.
     */
    public final BatchedEvent.Converters converters = new BatchedEvent.Converters();

    /**
     * Each helper is built once here and reused for every later call; the insert adapter also
     * receives this DAO.
     */
    public BatchedEventDaoImpl(BatchedEventDatabase database) {
        this.database = database;
        this.insertAdapter = new BatchedEventInsertAdapter(this, database);
        this.updateAdapter = new BatchedEventUpdateAdapter(database);
        this.deleteAdapter = new BatchedEventDeleteAdapter(database);
        this.clearAdapter = new ClearStatusStatement(database);
        this.statusStatementPool = new UpdateStatusStatement(database);
    }

    @Override
    public Object cleanUp(long now, Continuation continuation) {
        // true makes Room run the callable in a transaction, so a failed delete leaves the table
        // unchanged.
        return CoroutinesRoom.execute(this.database, true, new CleanUpCallable(this, now), continuation);
    }

    @Override
    public Object insert(BatchedEvent event, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new InsertEventCallable(this, event), continuation);
    }

    @Override
    public Object delete(BatchedEvent event, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new DeleteEventCallable(this, event), continuation);
    }

    // Oldest event whose status is not 2, or whose status is 2 and was last updated more than 5000 ms before now.
    @Override
    public Object getNextEvent(long now, final Continuation<? super BatchedEvent> continuation) {
        // The second argument is the number of bind arguments. The query comes from Room's shared
        // pool and must be released after use, which the finally block below does.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * from batched_events where ( status != 2 or (status == 2 AND (? - updated_at)>5000)) order by created_at ASC LIMIT 1", 1);
        query.bindLong(1, now);
        // Lets cancellation of the calling coroutine abort the running query.
        CancellationSignal signal = DBUtil.createCancellationSignal();
        // false: a single SELECT runs without a transaction.
        return CoroutinesRoom.execute(this.database, false, signal, new Callable<BatchedEvent>() {
            @Override
            public final BatchedEvent call() throws Exception {
                BatchedEvent event = null;
                RoomDatabase database = getDatabase(BatchedEventDaoImpl.this);
                Cursor cursor = DBUtil.query(database, query, false, null);
                try {
                    // Column positions are looked up by name, so the SELECT * column order does
                    // not matter. A missing column throws IllegalArgumentException before any row
                    // is read.
                    int colAppKey = CursorUtil.getColumnIndexOrThrow(cursor, "app_key");
                    int colPayload = CursorUtil.getColumnIndexOrThrow(cursor, "payload");
                    int colStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
                    int colCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "created_at");
                    int colUpdatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "updated_at");
                    int colRetryCount = CursorUtil.getColumnIndexOrThrow(cursor, "retry_count");
                    int colId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    // LIMIT 1 leaves at most one row; when none qualifies, event stays null and
                    // null is returned.
                    if (cursor.moveToFirst()) {
                        // app_key and payload may be NULL in the table and map to null fields; the
                        // numeric columns are read as they are.
                        String appKey = cursor.isNull(colAppKey) ? null : cursor.getString(colAppKey);
                        String payload = cursor.isNull(colPayload) ? null : cursor.getString(colPayload);
                        int status = cursor.getInt(colStatus);
                        // The stored int is turned back into the status enum before the event is
                        // built.
                        BatchedEvent.Status batchEventStatus = BatchedEvent.Converters.toStatus(status);
                        long createdAt = cursor.getLong(colCreatedAt);
                        long updatedAt = cursor.getLong(colUpdatedAt);
                        int retryCount = cursor.getInt(colRetryCount);
                        int id = cursor.getInt(colId);
                        event = new BatchedEvent(appKey, payload, batchEventStatus, createdAt, updatedAt, retryCount, id);
                    }
                } finally {
                    // The cursor is closed and the query returned to the pool even if reading a
                    // column throws.
                    cursor.close();
                    query.release();
                }
                return event;
            }
        }, continuation);
    }

    @Override
    public Object updateStatus(int status, long now, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new UpdateStatusCallable(this, now, status), continuation);
    }

    @Override
    public Object clearStatus(int status, long nowMillis, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new ClearStatusCallable(this, nowMillis, status), continuation);
    }

    @Override
    public Object setStatus(int id, int status, long now, Continuation<? super Unit> continuation) {
        // The lambda binds status, now and id in the order of the three placeholders.
        return CoroutinesRoom.execute(this.database, true,
                () -> executeUpdate(database, "UPDATE batched_events SET status = ?, updated_at = ? WHERE id = ?", status, now, id),
                continuation);
    }

    /**
     * Runs one UPDATE or DELETE with the values bound in order, in a transaction of its own.
     */
    static Unit executeUpdate(RoomDatabase database, String sql, long... values) {
        // A fresh statement is compiled on every call rather than taken from a pool.
        SupportSQLiteStatement statement = database.compileStatement(sql);
        for (int i = 0; i < values.length; i++) {
            // SQLite parameters are 1-based: values {5, 1000, 7} bind ?1 = 5, ?2 = 1000 and ?3 =
            // 7.
            statement.bindLong(i + 1, values[i]);
        }
        database.beginTransaction();
        try {
            // If the statement throws, setTransactionSuccessful is skipped and endTransaction
            // rolls the change back.
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * These static accessors hand the separate callable classes the shared converters, database
     * and statement helpers.
     */
    public static BatchedEvent.Converters getConverters(BatchedEventDaoImpl dao) {
        return dao.converters;
    }

    public static RoomDatabase getDatabase(BatchedEventDaoImpl dao) {
        return dao.database;
    }

    public static BatchedEventInsertAdapter getInsertAdapter(BatchedEventDaoImpl dao) {
        return dao.insertAdapter;
    }

    public static BatchedEventUpdateAdapter getUpdateAdapter(BatchedEventDaoImpl dao) {
        return dao.updateAdapter;
    }

    public static BatchedEventDeleteAdapter getDeleteAdapter(BatchedEventDaoImpl dao) {
        return dao.deleteAdapter;
    }

    public static ClearStatusStatement getClearAdapter(BatchedEventDaoImpl dao) {
        return dao.clearAdapter;
    }

    public static UpdateStatusStatement getStatusStatementPool(BatchedEventDaoImpl dao) {
        return dao.statusStatementPool;
    }
}
