/*
 * A WorkManager job that claims each due event from the store, maps it to a task and sends it to a
 * WorkerManager pool over a shared scope. A receiver coroutine started in init reads worker
 * results from the channel. It records whether any result asked for a retry, and it times each
 * result against the start time doWork saved for that id. doWork hands out every event until none
 * remain, then waits for the receiver to clear every pending id before it picks success, retry or
 * failure.
 */
package com.alvarel.caterpillar.analytics.implementation.scheduled_reader

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.alvarel.caterpillar.analytics.BatchedEvent
import com.alvarel.caterpillar.analytics.EventMapper
import com.alvarel.caterpillar.analytics.TraceContext
import com.alvarel.caterpillar.analytics.WorkerManager
import com.alvarel.caterpillar.analytics.WorkerResult
import com.alvarel.caterpillar.analytics.claimEvent
import com.alvarel.caterpillar.analytics.implementation.room.BatchedEventStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap

class EventSyncWork(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    companion object {
        private const val TAG = "EventPoller"
    }

    /**
     * Written by the receiver coroutine on an IO thread and read by doWork, so volatile makes the
     * write visible across threads.
     */
    @Volatile
    private var retryNeeded = false
    private val scope = CoroutineScope(Dispatchers.IO)
    private val channel = Channel<WorkerResult>(capacity = 100)
    private val workerCount = 20
    /**
     * Built lazily, so the pool of 20 workers is created on the first sendTask call.
     */
    private val processor by lazy {  WorkerManager(scope, workerCount, channel) }
    private val database = BatchedEventStore.getInstance(context)
    /**
     * Maps a task id to its send time in milliseconds. doWork adds the entry and the receiver
     * removes it, and doWork finishes only once the map is empty.
     */
    private val pendingRequests = ConcurrentHashMap<String, Long>()

    init {
        scope.launch {
            while (true) {
                val message = channel.receive()
                if(message.id == EventTiming.IDLE) continue
                when (message) {
                    is WorkerResult.Retry -> retryNeeded = true
                    else -> {}
                }
                // For example, a start of 1000 and a current time of 1250 give a latency of 250.
                // Because the id is removed here, a later result for the same id finds no start
                // time and is not timed again.
                val startTime = pendingRequests[message.id]
                if (startTime != null) {
                    pendingRequests.remove(message.id)
                    val latency = System.currentTimeMillis() - startTime
                    val event = EventTiming(
                        context = TraceContext.current(),
                        id = message.id,
                        latency = latency,
                        message = message
                    )
                    scope.launch {
                        processor.sendTask(event)
                    }

                }
            }
        }
    }

    override suspend fun doWork(): Result {
        Log.d("EventSyncWork", "doWork: Started")
        return withContext(Dispatchers.IO) {
            // The receiver and the workers in scope end with this run.
            coroutineContext.job.invokeOnCompletion { scope.cancel() }
            retryNeeded = false
            var event = database.reader().eventDao().getNextEvent(System.currentTimeMillis())
            while (event != null){
                database.reader().eventDao().claimEvent(eventId=event.rowId, status = BatchedEvent.Status.CLAIMED.ordinal)
                val task = EventMapper.map(event,database.reader().eventDao())
                // The start time is stored before the task is launched, so the receiver can find
                // it even if the result arrives at once.
                pendingRequests[task.id] = System.currentTimeMillis()
                scope.launch {
                    processor.sendTask(task)
                }
                event = database.reader().eventDao().getNextEvent(System.currentTimeMillis())
            }
            while (pendingRequests.isNotEmpty()) {
                // Wait until all pending requests are handled
            }
            if(!retryNeeded){
                return@withContext Result.success()
            }
            // runAttemptCount starts at 0, so the job is retried while the count is 0 through 9,
            // and it fails on the run where the count reaches 10.
            if (runAttemptCount < 10) {
                Result.retry()
            } else {
                Result.failure()
            }
        }
    }



}
