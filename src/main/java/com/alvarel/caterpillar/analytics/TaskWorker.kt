/*
 * Dispatches a task by its type. An EventTask is sent, an EventTiming is answered at once, and any
 * other type throws IllegalArgumentException.
 */
package com.alvarel.caterpillar.analytics

import com.alvarel.caterpillar.analytics.implementation.scheduled_reader.EventTiming

/**
 * Carries out one task at a time for WorkerManager.
 */
class TaskWorker {
    suspend fun process(task: WorkerTask): WorkerResult = when (task) {
        is EventTask -> send(task)
        is EventTiming -> WorkerResult.Done(EventTiming.IDLE)
        else -> throw IllegalArgumentException("Unknown task ${task::class.java.name}")
    }

    /**
     * On Success, delivered runs before Done is returned; for EventMapper's tasks this deletes the
     * row. On Failure, Retry is returned and the row stays stored.
     */
    private suspend fun send(task: EventTask): WorkerResult =
        when (EventApiClient.getInstance().sendEvent(task.id, AppendBatchRequestV0(task.id, task.payload))) {
            is SendResult.Success -> {
                task.delivered()
                WorkerResult.Done(task.id)
            }
            is SendResult.Failure -> WorkerResult.Retry(task.id)
        }
}
