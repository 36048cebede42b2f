/*
 * Declares the Room database holding the ClipboardRecord and TempClipboardRecord tables at schema
 * version 2, and gives out one shared instance per process through getDatabase.
 */
package com.drarivel.page.home_page.main_page.clipboard_list_page

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [ClipboardRecord::class, TempClipboardRecord::class],
    version = 2,
    exportSchema = true
)
abstract class ClipboardDatabase: RoomDatabase() {

    abstract fun clipboardDao(): ClipboardDao

    companion object {

        @Volatile
        private var INSTANCE: ClipboardDatabase? = null

        fun getDatabase(applicationContext: Context): ClipboardDatabase {
            // Locking on the companion object keeps two threads from each building a database on
            // the first call.
            return synchronized(this) {
                var instance = INSTANCE
                if (instance == null) {
                    // The database is built only when no instance exists yet.
                    // fallbackToDestructiveMigration makes Room drop and recreate the tables when
                    // it finds no migration path to version 2, which loses stored records.
                    instance = Room.databaseBuilder(
                            applicationContext,
                            ClipboardDatabase::class.java,
                            "clipboard-db"
                        )
                        .fallbackToDestructiveMigration()
                        .build()
                    INSTANCE = instance
                }
                instance
            }
        }
    }
}
