/*
 * Room data-access contract for the batched_events table, used as a queue. Events are inserted,
 * picked one at a time in creation order, marked by status, then deleted or cleaned up. Each
 * method is coroutine-style: it takes a Continuation and returns Object. DefaultImpls fills the
 * time argument from the current clock for callers that leave it out.
 */
package com.alvarel.caterpillar.analytics;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@Dao
public interface BatchedEventDao {

    /**
     * Has no WHERE clause, so every row gets the new status and timestamp.
     */
    @Query("UPDATE batched_events SET updated_at = :now, status = :status")
    Object updateStatus(int status, long now, Continuation<? super Unit> continuation);

    /**
     * Resets only rows currently in the given status back to 0 and stamps them with now.
     */
    @Query("UPDATE batched_events SET status = 0, updated_at = :now WHERE status = :status")
    Object clearStatus(int status, long now, Continuation<? super Unit> continuation);

    /**
     * Status-2 rows come back only when their updated_at is more than 5000 ms old. With now 20000,
     * updated_at 14000 qualifies (6000), but 16000 does not (4000). Returns null when no row
     * qualifies.
     */
    @Query("SELECT * from batched_events where ( status != 2 or (status == 2 AND (:now - updated_at)>5000)) order by created_at ASC LIMIT 1")
    Object getNextEvent(long now, Continuation<? super BatchedEvent> continuation);

    @Insert
    Object insert(BatchedEvent event, Continuation<? super Unit> continuation);

    @Delete
    Object delete(BatchedEvent event, Continuation<? super Unit> continuation);

    /**
     * Deletes every row created before the given time, whatever its status.
     */
    @Query("DELETE FROM batched_events WHERE created_at < :now")
    Object cleanUp(long now, Continuation continuation);

    @Query("UPDATE batched_events SET status = :status, updated_at = :now WHERE id = :id")
    Object setStatus(int id, int status, long now, Continuation<? super Unit> continuation);

    final class DefaultImpls {
        public static Object updateStatus(BatchedEventDao batchedEventDao, int status, Continuation<? super Unit> continuation) {
            return batchedEventDao.updateStatus(status, System.currentTimeMillis(), continuation);
        }

        public static Object clearStatus(BatchedEventDao batchedEventDao, int status, Continuation<? super Unit> continuation) {
            return batchedEventDao.clearStatus(status, System.currentTimeMillis(), continuation);
        }

        public static Object getNextEvent(BatchedEventDao batchedEventDao, Continuation continuation) {
            return batchedEventDao.getNextEvent(System.currentTimeMillis(), continuation);
        }
    }
}
