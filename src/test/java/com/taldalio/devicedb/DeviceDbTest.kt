package com.taldalio.devicedb

import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The paired-PC store as the app uses it: a new pairing goes in, the list comes back in order, the
 * primary device moves, and a forgotten device is flagged, then removed.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceDbTest {
    private val db = DeviceDb(RuntimeEnvironment.getApplication())

    @After
    fun close() {
        DeviceDatabase.getDatabase(RuntimeEnvironment.getApplication()).close()
    }

    @Test
    fun storeListSetPrimaryAndRemove() = runBlocking {
        val first = db.insertNewDevice("00:11:22:33:44:55", "GO-1A2B", "DESKTOP-7")
        val second = db.insertNewDevice("00:11:22:33:44:66", "GO-3C4D", "LAPTOP-2")
        // a pairing in progress is not listed until its bond flags are cleared
        assertEquals(emptyList<DeviceInfo>(), db.readDeviceInfoListSync())
        db.clearDeviceBondFlags("00:11:22:33:44:55")
        db.clearDeviceBondFlags("00:11:22:33:44:66")
        assertEquals(listOf("GO-1A2B", "GO-3C4D"), db.readDeviceInfoListSync().map { it.deviceName })
        assertEquals(first.orderIndex + 1, second.orderIndex)
        assertEquals(2, db.loadDeviceCount())
        // the same MAC always maps to the same record
        assertEquals(first.UUID(), db.loadDeviceSync("00:11:22:33:44:55").single().UUID())
        assertEquals("LAPTOP-2", db.findDeviceWithServerNameAndDeviceNameSync("LAPTOP-2", "GO-3C4D")!!.serverName)

        assertTrue(db.setPrimaryDeviceSync("00:11:22:33:44:66"))
        assertEquals(0, db.loadOrderIndexSync("00:11:22:33:44:66"))
        // the devices in front of it move back by one
        assertEquals(first.orderIndex + 1, db.loadOrderIndexSync("00:11:22:33:44:55"))
        assertEquals("GO-3C4D", db.readPrimaryDeviceSync()!!.deviceName)

        db.updateAccessToken("00:11:22:33:44:66", "token-1")
        assertEquals("token-1", db.loadDeviceAccessToken("00:11:22:33:44:66"))

        // forgetting flags the device; it leaves the lists, then its record is removed
        assertTrue(db.deleteDevice(first.UUID()))
        assertEquals(listOf("GO-1A2B"), db.loadCheckDeleteDeviceList().map { it.deviceName })
        assertEquals(-1, db.loadOrderIndexSync("00:11:22:33:44:55"))
        db.removeRecord(first.UUID())
        assertFalse(db.isDeviceExist(first.UUID()))
        assertNull(db.findDeviceWithServerNameAndDeviceNameSync("DESKTOP-7", "GO-1A2B"))
        assertEquals(0, db.loadOrderIndexSync("00:11:22:33:44:66"))
    }

    /** A store written by the previous version (6) opens after its migration, its PC kept. */
    @Test
    fun aVersion6StoreOpensAfterItsMigration() {
        val app = RuntimeEnvironment.getApplication()
        val file = app.getDatabasePath("device-db-6").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use {
            it.execSQL("CREATE TABLE `DeviceRecord` (`uuidHigh` INTEGER NOT NULL, `uuidLow` INTEGER NOT NULL, `mac` TEXT NOT NULL, `deviceName` TEXT NOT NULL, `serverName` TEXT NOT NULL, PRIMARY KEY(`uuidHigh`, `uuidLow`))")
            it.execSQL("CREATE UNIQUE INDEX `uuid` ON `DeviceRecord` (`uuidHigh`, `uuidLow`)")
            it.execSQL("CREATE TABLE `DeviceOrder` (`uuidHigh` INTEGER NOT NULL, `uuidLow` INTEGER NOT NULL, `orderIndex` INTEGER NOT NULL, `flags` INTEGER NOT NULL, `bondFlags` INTEGER NOT NULL, `associationId` INTEGER NOT NULL, `miscFlags` INTEGER NOT NULL, `connectState` INTEGER NOT NULL, `activateState` INTEGER NOT NULL, PRIMARY KEY(`uuidHigh`, `uuidLow`), FOREIGN KEY(`uuidHigh`, `uuidLow`) REFERENCES `DeviceRecord`(`uuidHigh`, `uuidLow`) ON UPDATE NO ACTION ON DELETE CASCADE )")
            it.execSQL("CREATE VIEW `DeviceInfo` AS SELECT * FROM DeviceRecord LEFT JOIN DeviceOrder USING(uuidHigh, uuidLow)")
            it.execSQL("INSERT INTO DeviceRecord VALUES (1, 2, '00:11:22:33:44:55', 'GO-1A2B', 'DESKTOP-7')")
            it.execSQL("INSERT INTO DeviceOrder VALUES (1, 2, 0, 0, 0, 0, 0, 0, 0)")
            it.version = 6
        }
        val store = Room.databaseBuilder(app, DeviceDatabase::class.java, "device-db-6")
            .addMigrations(MIGRATION_6_7).allowMainThreadQueries().build()
        try {
            assertEquals("GO-1A2B", store.deviceDao().readPrimaryDevice()!!.deviceName)
            assertEquals("", store.deviceDao().loadDeviceAccessToken(1, 2))
        } finally {
            store.close()
        }
    }
}
