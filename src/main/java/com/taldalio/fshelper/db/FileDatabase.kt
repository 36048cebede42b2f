package com.taldalio.fshelper.db

import X3.h_2
import android.content.Context
import androidx.room.Database
import androidx.room.s_2

@Database(entities = [FileRecord::class , TempFileRecord::class] , version = 2)
abstract class FileDatabase : s_2() {

    abstract fun fileDao(): FileDao

    companion object {

        /**
         * Volatile writes plus the companion lock mean the database is created at most once and
         * then shared by every caller.
         */
        @Volatile
        private var INSTANCE: FileDatabase? = null


        fun getDatabase(applicationContext: Context): FileDatabase
        {
            // Every call takes the lock, even after the instance exists.
            return synchronized(this) {
                INSTANCE ?: run {
                    val builder = h_2.a(
                        applicationContext,
                        "file-db",
                        FileDatabase::class.java
                    )
                    builder.l = false
                    builder.m = true
                    val instance = builder.b() as FileDatabase

                    INSTANCE = instance
                    instance
                }
            }
        }
    }
}
