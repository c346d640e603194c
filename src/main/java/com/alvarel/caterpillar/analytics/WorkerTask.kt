/*
 * Implemented by EventTask and EventTiming; TaskWorker branches on the concrete type.
 */
package com.alvarel.caterpillar.analytics

/**
 * A piece of work that WorkerManager hands to a TaskWorker; the answer carries the same id.
 */
interface WorkerTask {
    val id: String
}
