package com.alvarel.caterpillar.analytics;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.alvarel.caterpillar.analytics.implementation.room.BatchedEventDatabase;

import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

public final class BatchedEventDaoImpl implements BatchedEventDao {
    public final RoomDatabase database;
    public final BatchedEventInsertAdapter insertAdapter;
    public final BatchedEventUpdateAdapter updateAdapter;
    public final BatchedEventDeleteAdapter deleteAdapter;
    public final ClearStatusStatement clearAdapter;
    public final UpdateStatusStatement statusStatementPool;
    public final BatchedEvent.Converters converters = new BatchedEvent.Converters();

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
        return CoroutinesRoom.execute(this.database, true, new CleanUpCallable(this, now), continuation);
    }

    @Override
    public Object insert(BatchedEvent event, InsertContinuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new InsertEventCallable(this, event), continuation);
    }

    @Override
    public Object delete(BatchedEvent event, UpdateOrDeleteContinuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new DeleteEventCallable(this, event), continuation);
    }

    // Oldest event whose status is not 2, or whose status is 2 and was last updated more than 5000 ms before now.
    @Override
    public Object getNextEvent(long now, final Continuation<? super BatchedEvent> continuation) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * from batched_events where ( status != 2 or (status == 2 AND (? - updated_at)>5000)) order by created_at ASC LIMIT 1", 1);
        query.bindLong(1, now);
        CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, signal, new Callable<BatchedEvent>() {
            @Override
            public final BatchedEvent call() throws Exception {
                BatchedEvent event = null;
                RoomDatabase database = getDatabase(BatchedEventDaoImpl.this);
                RoomSQLiteQuery sqlQuery = query;
                Cursor cursor = DBUtil.query(database, sqlQuery, false, null);
                try {
                    int colAppKey = CursorUtil.e(cursor, "app_key");
                    int colPayload = CursorUtil.e(cursor, "payload");
                    int colStatus = CursorUtil.e(cursor, "status");
                    int colCreatedAt = CursorUtil.e(cursor, "created_at");
                    int colUpdatedAt = CursorUtil.e(cursor, "updated_at");
                    int colRetryCount = CursorUtil.e(cursor, "retry_count");
                    int colId = CursorUtil.e(cursor, "id");
                    if (cursor.moveToFirst()) {
                        String appKey = cursor.isNull(colAppKey) ? null : cursor.getString(colAppKey);
                        String payload = cursor.isNull(colPayload) ? null : cursor.getString(colPayload);
                        int status = cursor.getInt(colStatus);
                        getConverters(BatchedEventDaoImpl.this).getClass();
                        BatchedEvent.Status batchEventStatus = BatchedEvent.Converters.toStatus(status);
                        long createdAt = cursor.getLong(colCreatedAt);
                        long updatedAt = cursor.getLong(colUpdatedAt);
                        int retryCount = cursor.getInt(colRetryCount);
                        int id = cursor.getInt(colId);
                        event = new BatchedEvent(appKey, payload, batchEventStatus, createdAt, updatedAt, retryCount, id);
                    }
                } finally {
                    cursor.close();
                    sqlQuery.n();
                }
                return event;
            }
        }, continuation);
    }

    @Override
    public Object updateStatus(int n, long now, UpdateOrDeleteContinuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new UpdateStatusCallable(this, now, n), continuation);
    }

    @Override
    public Object clearStatus(int status, long nowMillis, ClearStatusContinuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new ClearStatusCallable(this, nowMillis, status), continuation);
    }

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
