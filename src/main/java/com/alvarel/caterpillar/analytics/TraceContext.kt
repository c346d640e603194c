/*
 * Records the name of the thread that current() is called on.
 */
package com.alvarel.caterpillar.analytics

/**
 * Where a timing was taken: the thread's name.
 */
class TraceContext(val thread: String) {
    companion object {
        fun current() = TraceContext(Thread.currentThread().name)
    }
}
