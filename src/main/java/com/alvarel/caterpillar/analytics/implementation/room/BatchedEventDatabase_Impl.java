/*
 * Opens the batched_events database for Room. createOpenHelper gives Room a delegate that creates
 * and drops the single table and passes the opened database back. The invalidation tracker watches
 * that one table, and eventDao lazily builds one BatchedEventDaoImpl that all callers share.
 */
package com.alvarel.caterpillar.analytics.implementation.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.alvarel.caterpillar.analytics.BatchedEventDao;
import com.alvarel.caterpillar.analytics.BatchedEventDaoImpl;

import java.util.HashMap;

/**
 * What Room's compiler would generate for BatchedEventDatabase; Room.databaseBuilder loads it by
 * this name.
 */
public final class BatchedEventDatabase_Impl extends BatchedEventDatabase {
    /**
     * Serves as both the identity hash and the legacy hash. RoomOpenHelper stores it and compares
     * it on each open, so a schema change needs a new value.
     */
    private static final String IDENTITY_HASH = "batched_events-2";

    private volatile BatchedEventDao eventDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // The columns match BatchedEvent and the order the adapters bind them. Status, the
                // two times and the retry count are NOT NULL. AUTOINCREMENT keeps SQLite from
                // reusing the id of a deleted row.
                db.execSQL("CREATE TABLE IF NOT EXISTS `batched_events` (`app_key` TEXT, `payload` TEXT, `status` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `retry_count` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `batched_events`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Room needs mDatabase set and the invalidation tracker started here, before any
                // query runs.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        };
        SupportSQLiteOpenHelper.Configuration configuration = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(new RoomOpenHelper(config, delegate, IDENTITY_HASH, IDENTITY_HASH))
                .build();
        return config.sqliteOpenHelperFactory.create(configuration);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only batched_events is tracked; there are no shadow tables or views.
        return new InvalidationTracker(this, new HashMap<>(), new HashMap<>(), "batched_events");
    }

    @Override
    public void clearAllTables() {
        getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `batched_events`");
    }

    @Override
    public BatchedEventDao eventDao() {
        // Double-checked locking: the volatile field makes a dao built on one thread visible to
        // the others, and the second check stops two threads from each building one.
        if (eventDao == null) {
            synchronized (this) {
                if (eventDao == null) {
                    eventDao = new BatchedEventDaoImpl(this);
                }
            }
        }
        return eventDao;
    }
}
