/*
 * A TaskWorker answers an EventTask with its own id, and an EventTiming with IDLE.
 */
package com.alvarel.caterpillar.analytics

/**
 * A TaskWorker's answer to the task of the same id.
 */
sealed class WorkerResult(val id: String) {
    class Done(id: String) : WorkerResult(id)

    /** The send failed: the sync is to run again. */
    class Retry(id: String) : WorkerResult(id)
}
