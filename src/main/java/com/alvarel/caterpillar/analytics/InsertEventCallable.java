/*
 * A Callable for the dao that inserts one event row through the insert adapter, inside its own
 * transaction.
 */
package com.alvarel.caterpillar.analytics;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class InsertEventCallable implements Callable<Unit> {

    public final BatchedEventDaoImpl dao;
    public final BatchedEvent event;

    public InsertEventCallable(BatchedEventDaoImpl batchedEventDaoImpl, BatchedEvent event) {
        this.dao = batchedEventDaoImpl;
        this.event = event;
    }

    @Override
    public final Unit call() {
        BatchedEventDaoImpl.getDatabase(this.dao).beginTransaction();
        try {
            // If an existing id makes the insert abort, it throws before setTransactionSuccessful,
            // so endTransaction rolls back and nothing is stored.
            BatchedEventDaoImpl.getInsertAdapter(this.dao).insert(this.event);
            BatchedEventDaoImpl.getDatabase(this.dao).setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            BatchedEventDaoImpl.getDatabase(this.dao).endTransaction();
        }
    }
}
