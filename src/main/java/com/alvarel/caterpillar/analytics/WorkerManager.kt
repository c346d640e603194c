package com.alvarel.caterpillar.analytics

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * Runs each queued task on a pooled TaskWorker, at most workerCount at once, and forwards results
 * to output when it is not null.
 */
class WorkerManager(private val jobScope: CoroutineScope, workerCount: Int, output: Channel<WorkerResult>?) {
    private val jobChannel = Channel<TaskWorker>(workerCount)
    /**
     * Int.MAX_VALUE is Channel.UNLIMITED, so sendResult never suspends.
     */
    private val resultChannel = Channel<WorkerTask>(Int.MAX_VALUE)
    private val workers = arrayListOf<Job>()

    init {
        jobScope.launch {
            for (index in 0 until workerCount) {
                // Each starting worker is sent from its own coroutine, so the dispatch loop is
                // never held up by these sends.
                jobScope.launch {
                    jobChannel.send(TaskWorker())
                }
            }
            // Each queued task waits for a free worker before it is processed.
            var task = resultChannel.receive()
            var worker = jobChannel.receive()
            while (true) {
                val currentTask = task
                val currentWorker = worker
                // Every task adds one Job to workers, so the list grows with the number of tasks.
                workers.add(launch {
                    processJob(currentWorker, currentTask, output)
                })
                task = resultChannel.receive()
                worker = jobChannel.receive()
            }
        }
    }

    suspend fun sendResult(r: WorkerTask) = resultChannel.send(r)

    private suspend fun processJob(worker: TaskWorker, task: WorkerTask, output: Channel<WorkerResult>?) {
        val result = worker.process(task)
        // Sent from a separate coroutine so a slow output consumer does not delay returning the
        // worker.
        jobScope.launch {
            output?.send(result)
        }
        // Hand the worker back to the pool.
        jobScope.launch {
            jobChannel.send(worker)
        }
    }
}
