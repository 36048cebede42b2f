/*
 * Declares the Room database over the DeviceOrder and DeviceRecord tables at schema version 7, and
 * hands out one shared instance that is built on the first request.
 */
package com.taldalio.devicedb

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [DeviceOrder::class, DeviceRecord::class],
    version = 7
)
@Suppress("PropertyName")
abstract class DeviceDatabase : RoomDatabase() {
    companion object {
        @Volatile
        private var INSTANCE: DeviceDatabase? = null

        /**
         * The volatile field and the lock let the first caller build the instance and later
         * callers reuse it. Migrations run from 3 to 7 one step at a time. Any start version they
         * cannot cover recreates the tables and drops the stored devices.
         */
        fun getDatabase(context: Context): DeviceDatabase =
            synchronized(this) {
                INSTANCE
                    ?: Room.databaseBuilder(
                        context,
                        DeviceDatabase::class.java,
                        "device-db"
                    ).apply {
                        addMigrations(MIGRATION_3_4)
                        addMigrations(MIGRATION_4_5)
                        addMigrations(MIGRATION_5_6)
                        addMigrations(MIGRATION_6_7)

                        fallbackToDestructiveMigration()
                    }
                        .build().also { INSTANCE = it }
            }
    }

    abstract fun deviceDao(): DeviceDao
}
