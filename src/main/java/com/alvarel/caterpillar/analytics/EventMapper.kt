/*
 * Turns a stored row into an EventTask that TaskWorker sends; the task's delivered callback
 * deletes the row. claimEvent stamps a row's status with the current time.
 */
package com.alvarel.caterpillar.analytics

/**
 * A claimed row's upload: its payload is sent under its row id, and [delivered] runs once it arrived.
 */
class EventTask(override val id: String, val payload: String, val delivered: suspend () -> Unit) : WorkerTask

object EventMapper {
    /** The task that sends the row and, once it is delivered, deletes it through the dao. */
    fun map(event: BatchedEvent, dao: BatchedEventDao): EventTask =
        EventTask(event.rowId.toString(), event.payload) { dao.delete(event) }
}

/**
 * Marks the row as taken by a sync, from now: getNextEvent skips it for the next 5 s.
 */
suspend fun BatchedEventDao.claimEvent(eventId: Int, status: Int) {
    setStatus(eventId, status, System.currentTimeMillis())
}
