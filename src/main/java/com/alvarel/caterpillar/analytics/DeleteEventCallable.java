/*
 * A Callable for the dao that deletes one event row by its id, inside its own transaction.
 */
package com.alvarel.caterpillar.analytics;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class DeleteEventCallable implements Callable<Unit> {

    public final BatchedEventDaoImpl dao;
    public final BatchedEvent event;

    public DeleteEventCallable(BatchedEventDaoImpl batchedEventDaoImpl, BatchedEvent event) {
        this.dao = batchedEventDaoImpl;
        this.event = event;
    }

    @Override
    public final Unit call() {
        BatchedEventDaoImpl.getDatabase(this.dao).beginTransaction();
        try {
            // If the delete throws, setTransactionSuccessful is skipped and endTransaction rolls
            // the change back.
            BatchedEventDaoImpl.getDeleteAdapter(this.dao).handle(this.event);
            BatchedEventDaoImpl.getDatabase(this.dao).setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            BatchedEventDaoImpl.getDatabase(this.dao).endTransaction();
        }
    }
}
