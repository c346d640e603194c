/*
 * Passes one batch of events to the worker manager, tagged with the wrapper's app key and session
 * id.
 */
package com.alvarel.caterpillar.analytics

import com.alvarel.caterpillar.analytics.implementation.room.BatchedEventDatabaseWrapper

internal class BatchReadyLambda(
    private val batchedEventDatabaseWrapper: BatchedEventDatabaseWrapper,
    private val batchId: String,
    private val events: List<Event>
) {
    /**
     * Each call queues a new EventBatch under the same batch id.
     */
    suspend operator fun invoke() {
        batchedEventDatabaseWrapper.workerManager.sendTask(
            EventBatch(
                batchedEventDatabaseWrapper.appKey,
                batchedEventDatabaseWrapper.sessionId,
                batchId,
                events
            )
        )
    }
}
