/*
 * Stores analytics events for later upload; Gson writes each event as the payload of a new row.
 */
package com.alvarel.caterpillar.analytics

import android.content.Context
import com.alvarel.caterpillar.analytics.implementation.room.BatchedEventStore
import com.google.gson.Gson

class EventRepository(private val dao: BatchedEventDao) {
    private val gson = Gson()

    /**
     * Stores the event as a pending batched_events row of the app key, for EventSyncWork to upload.
     */
    suspend fun saveEvent(appKey: String, event: AnalyticsEvent) {
        val now = System.currentTimeMillis()
        // Both times are now, the retry count is 0 and the id is 0, which the insert query turns
        // into NULL so that SQLite assigns the next id.
        dao.insert(BatchedEvent(appKey, gson.toJson(event), BatchedEvent.Status.PENDING, now, now, 0, 0))
    }

    object EventRepositoryFactory {
        fun create(context: Context) = EventRepository(BatchedEventStore.getInstance(context).reader().eventDao())
    }
}
