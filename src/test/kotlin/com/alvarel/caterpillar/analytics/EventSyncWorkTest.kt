/*
 * Tests EventSyncWork and the batched_events Room store: rows are inserted through the DAO, doWork
 * runs off the main thread while the main looper turns, as under WorkManager, and the HoneyComb
 * server's recorded requests plus the remaining row count show what was sent and deleted. Further
 * tests check how the DAO picks and claims the next row and that a version 1 database migrates.
 * The store is a shared singleton, so every test first resets the server and deletes all rows.
 */
package com.alvarel.caterpillar.analytics

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.alvarel.caterpillar.analytics.implementation.room.BatchedEventDatabase
import com.alvarel.caterpillar.analytics.implementation.room.BatchedEventStore
import com.alvarel.caterpillar.analytics.implementation.scheduled_reader.EventSyncWork
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CompletableFuture

@RunWith(RobolectricTestRunner::class)
class EventSyncWorkTest {
    private lateinit var app: Application
    private val dao get() = BatchedEventStore.getInstance(app).reader().eventDao()

    @Before
    fun clearRows() {
        app = hostApp()
        HoneyComb.reset()
        BatchedEventStore.getInstance(app).reader().openHelper.writableDatabase.execSQL("DELETE FROM batched_events")
    }

    /**
     * createdAt is passed for both timestamps, so a row's order follows the value given here.
     */
    private fun row(payload: String, createdAt: Long = System.currentTimeMillis()) =
        BatchedEvent("app-key", payload, BatchedEvent.Status.PENDING, createdAt, createdAt, 0, 0)

    private fun store(vararg rows: BatchedEvent) = runBlocking { rows.forEach { dao.insert(it) } }

    /** Runs doWork off the main thread, as WorkManager does, while the main looper turns. */
    private fun doWork(
        runAttemptCount: Int,
        work: EventSyncWork = EventSyncWork(app, WorkerParameters(Data.Builder().build(), runAttemptCount))
    ): ListenableWorker.Result {
        // await(120) polls up to 2,400 turns, about two minutes, which leaves room for retries
        // inside one run.
        val result = CompletableFuture.supplyAsync { runBlocking { work.doWork() } }
        return await(120) { result.getNow(null) }
    }

    @Test
    fun doWorkSendsEachPendingRowAndRemovesTheDeliveredOnes() {
        store(row("{\"event\":\"a\"}", 100), row("{\"event\":\"b\"}", 200))
        val work = EventSyncWork(app, WorkerParameters(Data.Builder().build(), 0))

        assertTrue(doWork(0, work) is ListenableWorker.Result.Success)
        val requests = generateSequence { HoneyComb.nextRequest() }.toList()
        assertEquals(setOf("{\"event\":\"a\"}", "{\"event\":\"b\"}"), requests.map { it.body.readUtf8() }.toSet())
        assertTrue(requests.all { it.path!!.startsWith("/v1/events?job_id=") })
        // Delivered rows are deleted, so none remain.
        assertEquals(0, storedRowCount(app))
        // The run's receiver coroutine ends with it.
        val scope = EventSyncWork::class.java.getDeclaredField("scope").apply { isAccessible = true }.get(work)
        assertFalse((scope as CoroutineScope).isActive)
    }

    @Test
    fun aFailedSendRetriesTheWorkUntilTheTenthAttemptFails() {
        // Every connection is cut after the request is read, so each attempt is recorded but none
        // is answered.
        HoneyComb.failing = true
        store(row("{\"event\":\"lost\"}"))
        assertTrue(doWork(0) is ListenableWorker.Result.Retry)
        val attempts = generateSequence { HoneyComb.nextRequest() }.count()
        // One row in one run produces at least four requests, so sends are retried inside the run
        // before it returns Retry.
        assertTrue("$attempts attempts", attempts >= 4)

        store(row("{\"event\":\"lost again\"}"))
        // With runAttemptCount 10 the run ends in Failure instead of Retry, and both undelivered
        // rows stay stored.
        assertTrue(doWork(10) is ListenableWorker.Result.Failure)
        assertEquals(2, storedRowCount(app))
    }

    @Test
    fun theNextRowIsTheOldestUnclaimedOneAndAClaimLastsFiveSeconds() = runBlocking {
        // An in-memory database keeps these claims apart from the shared store's rows.
        val database = Room.inMemoryDatabaseBuilder(app, BatchedEventDatabase::class.java).build()
        val dao = database.eventDao()
        dao.insert(row("newer", 200))
        dao.insert(row("older", 100))
        val now = System.currentTimeMillis()

        // The older createdAt wins although that row was inserted second.
        val oldest = dao.getNextEvent(now)
        assertEquals("older", oldest.payload)
        // The claimed row is skipped when asked at now but offered again at now + 6000, so the
        // claim lapses within six seconds.
        dao.claimEvent(eventId = oldest.rowId, status = BatchedEvent.Status.CLAIMED.ordinal)
        assertEquals("newer", dao.getNextEvent(now).payload)
        assertEquals("older", dao.getNextEvent(now + 6000).payload)
        // At now the newer row is returned, the older one still being claimed; once both are
        // deleted nothing is left even after the claim lapses.
        dao.delete(dao.getNextEvent(now))
        dao.delete(oldest)
        assertNull(dao.getNextEvent(now + 6000))
        database.close()
    }

    @Test
    fun aVersionOneDatabaseIsMigrated() = runBlocking {
        // Clearing the cached INSTANCE makes getDatabase open the file anew; the finally block
        // clears it again so later tests do not get the closed database.
        val instance = BatchedEventDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        instance.set(null, null)
        SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("batched_events").apply { parentFile!!.mkdirs() }, null).use {
            // The version 1 table has no updated_at column; after migration the kept row reads
            // updatedAt as 0.
            it.execSQL("CREATE TABLE batched_events (app_key TEXT, payload TEXT, status INTEGER NOT NULL, created_at INTEGER NOT NULL, retry_count INTEGER NOT NULL, id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
            it.execSQL("INSERT INTO batched_events (app_key, payload, status, created_at, retry_count) VALUES ('app-key', 'kept', 0, 100, 0)")
            // Marking the file as version 1 makes Room run its migration when it opens it.
            it.version = 1
        }
        try {
            val kept = BatchedEventDatabase.getDatabase(app).eventDao().getNextEvent(System.currentTimeMillis())
            assertEquals("kept", kept.payload)
            assertEquals(0L, kept.updatedAt)
        } finally {
            BatchedEventDatabase.getDatabase(app).close()
            instance.set(null, null)
        }
    }
}
