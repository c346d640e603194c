/*
 * Stores BatchedEvent rows in a Room database named batched_events at schema version 2, and builds
 * at most one instance for the process. getDatabase returns that shared instance and registers the
 * step that upgrades a version 1 file.
 */
package com.alvarel.caterpillar.analytics.implementation.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.alvarel.caterpillar.analytics.BatchedEvent
import com.alvarel.caterpillar.analytics.BatchedEventDao

@Database(entities = [BatchedEvent::class], version = 2)
abstract class BatchedEventDatabase : RoomDatabase() {
    abstract fun eventDao(): BatchedEventDao

    companion object {
        @Volatile
        private var INSTANCE: BatchedEventDatabase? = null

        fun getDatabase(context: Context): BatchedEventDatabase {
            // The first check skips the lock once an instance exists. The second check, inside the
            // lock, stops two racing threads from each building a database. The application
            // context is used so the database holds no Activity.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    BatchedEventDatabase::class.java,
                    "batched_events"
                )
                    .addMigrations(Migration1To2())
                    .build().also { INSTANCE = it }
            }
        }

        private class Migration1To2 : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // DEFAULT 0 is required because a NOT NULL column added to a table that already
                // has rows needs a value for them, so every existing row starts with updated_at 0.
                db.execSQL("ALTER TABLE batched_events ADD COLUMN updated_at INTEGER NOT NULL DEFAULT 0")
            }
        }
    }
}
