/*
 * Runs submitted tasks on a fixed-size pool of TaskWorker objects, coordinated by channels.
 * workerChannel holds idle workers and taskChannel queues tasks. One dispatcher coroutine pairs
 * each task with a free worker, launches its processing, and returns the worker to the pool
 * afterwards. Results go to output when it is given.
 */
package com.alvarel.caterpillar.analytics

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class WorkerManager(private val jobScope: CoroutineScope, workerCount: Int, output: Channel<WorkerResult>?) {
    /**
     * Its capacity equals workerCount, so every idle worker fits in the buffer.
     */
    private val workerChannel = Channel<TaskWorker>(workerCount)
    /**
     * Unlimited, so sendTask never suspends.
     */
    private val taskChannel = Channel<WorkerTask>(Channel.UNLIMITED)
    private val workers = arrayListOf<Job>()

    init {
        jobScope.launch {
            // With workerCount 0, no worker is ever sent, so tasks queue but none runs.
            for (index in 0 until workerCount) {
                jobScope.launch {
                    workerChannel.send(TaskWorker())
                }
            }
            // Each queued task waits for a free worker before it is processed.
            var task = taskChannel.receive()
            var worker = workerChannel.receive()
            while (true) {
                val currentTask = task
                val currentWorker = worker
                workers.add(launch {
                    processJob(currentWorker, currentTask, output)
                })
                task = taskChannel.receive()
                worker = workerChannel.receive()
            }
        }
    }

    suspend fun sendTask(task: WorkerTask) = taskChannel.send(task)

    private suspend fun processJob(worker: TaskWorker, task: WorkerTask, output: Channel<WorkerResult>?) {
        val result = worker.process(task)
        // When output is null, results are dropped.
        jobScope.launch {
            output?.send(result)
        }
        // Hand the worker back to the pool.
        jobScope.launch {
            workerChannel.send(worker)
        }
    }
}
