/*
 * Room database holding FileRecord and TempFileRecord at schema version 2. getDatabase builds it
 * once per process and returns the shared instance afterwards.
 */
package com.taldalio.fshelper.db

import androidx.room.Room
import android.content.Context
import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [FileRecord::class , TempFileRecord::class] , version = 2)
abstract class FileDatabase : RoomDatabase() {

    abstract fun fileDao(): FileDao

    companion object {

        @Volatile
        private var INSTANCE: FileDatabase? = null


        fun getDatabase(applicationContext: Context): FileDatabase
        {
            // Every call takes the lock, so only one builder can run and INSTANCE is set at most
            // once.
            return synchronized(this) {
                INSTANCE ?: run {
                    val builder = Room.databaseBuilder(
                        applicationContext,
                        FileDatabase::class.java,
                        "file-db"
                    )
                    // On a version change the tables are dropped and recreated instead of
                    // migrated, which discards stored records.
                    builder.fallbackToDestructiveMigration()
                    val instance = builder.build()

                    INSTANCE = instance
                    instance
                }
            }
        }
    }
}
