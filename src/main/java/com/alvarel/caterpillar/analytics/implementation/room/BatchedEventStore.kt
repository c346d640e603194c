/*
 * Wraps the database that BatchedEventDatabase.getDatabase returns. Each getInstance call builds a
 * new wrapper, and reader returns the database itself.
 */
package com.alvarel.caterpillar.analytics.implementation.room

import android.content.Context

/**
 * Gives the SDK's event database.
 */
class BatchedEventStore private constructor(private val database: BatchedEventDatabase) {
    fun reader(): BatchedEventDatabase = database

    companion object {
        fun getInstance(context: Context) = BatchedEventStore(BatchedEventDatabase.getDatabase(context))
    }
}
