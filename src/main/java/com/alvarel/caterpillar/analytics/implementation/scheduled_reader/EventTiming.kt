/*
 * Carries the thread, latency and WorkerResult of one upload as a WorkerTask; IDLE is the id of
 * the Done answer that TaskWorker gives it.
 */
package com.alvarel.caterpillar.analytics.implementation.scheduled_reader

import com.alvarel.caterpillar.analytics.TraceContext
import com.alvarel.caterpillar.analytics.WorkerResult
import com.alvarel.caterpillar.analytics.WorkerTask

/**
 * How long the answer to one upload took; a TaskWorker answers it with an IDLE message.
 */
class EventTiming(val context: TraceContext, override val id: String, val latency: Long, val message: WorkerResult) :
    WorkerTask {
    companion object {
        const val IDLE = "idle"
    }
}
