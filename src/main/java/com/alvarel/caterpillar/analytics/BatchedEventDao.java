package com.alvarel.caterpillar.analytics;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import kotlin.coroutines.Continuation;

@Dao
public interface BatchedEventDao {

    @Query
    Object updateStatus(int status, long now, UpdateOrDeleteContinuation continuation);

    @Query
    Object clearStatus(int status, long now, ClearStatusContinuation continuation);

    @Query
    Object getNextEvent(long now, Continuation<? super BatchedEvent> continuation);

    @Insert
    Object insert(BatchedEvent event, InsertContinuation continuation);

    @Delete
    Object delete(BatchedEvent event, UpdateOrDeleteContinuation continuation);

    @Query
    Object cleanUp(long now, Continuation continuation);

    final class DefaultImpls {
        public static Object updateStatus(BatchedEventDao batchedEventDao, int status, UpdateOrDeleteContinuation continuation) {
            return batchedEventDao.updateStatus(status, System.currentTimeMillis(), continuation);
        }

        public static Object clearStatus(BatchedEventDao batchedEventDao, int status, ClearStatusContinuation continuation) {
            return batchedEventDao.clearStatus(status, System.currentTimeMillis(), continuation);
        }

        public static Object getNextEvent(BatchedEventDao batchedEventDao, Continuation continuation) {
            return batchedEventDao.getNextEvent(System.currentTimeMillis(), continuation);
        }
    }
}
