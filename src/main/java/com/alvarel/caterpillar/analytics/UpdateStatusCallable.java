/*
 * Writes one status and timestamp through the DAO's pooled update statement inside a transaction,
 * as a Callable for Room to run.
 */
package com.alvarel.caterpillar.analytics;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class UpdateStatusCallable implements Callable<Unit> {

    public final BatchedEventDaoImpl dao;
    public final int status;
    public final long updatedAt;

    /**
     * The arguments come in the order dao, time, status, unlike the DAO method, which takes status
     * first.
     */
    public UpdateStatusCallable(BatchedEventDaoImpl batchedEventDaoImpl, long updatedAt, int status) {
        this.dao = batchedEventDaoImpl;
        this.updatedAt = updatedAt;
        this.status = status;
    }

    @Override
    public final Unit call() {
        SupportSQLiteStatement statement = BatchedEventDaoImpl.getStatusStatementPool(this.dao).acquire();
        // Index 1 gets the time and index 2 the status; this order must match the statement's
        // placeholders.
        statement.bindLong(1, this.updatedAt);
        statement.bindLong(2, this.status);
        BatchedEventDaoImpl.getDatabase(this.dao).beginTransaction();
        try {
            statement.executeUpdateDelete();
            BatchedEventDaoImpl.getDatabase(this.dao).setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            // The transaction ends, rolled back unless marked successful, and the statement
            // returns to the pool even when execution throws.
            BatchedEventDaoImpl.getDatabase(this.dao).endTransaction();
            BatchedEventDaoImpl.getStatusStatementPool(this.dao).release(statement);
        }
    }
}
