package com.taldalio.devicedb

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
}
