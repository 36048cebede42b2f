package com.taldalio.common

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class UuidToolsTest {
    @Test
    fun shortCodesAreHexAndRoundTrip() {
        assertEquals(UUID.fromString("0000f3c2-0000-1000-8000-00805f9b34fb"), BleUtility.UUID_SERVICE_PXIGO)
        assertEquals(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BleUtility.UUID_DESCRIPTOR)
        assertEquals("f3c4", shortCodeFromUuid(uuidFromShortCodeString("F3C4")))
        assertEquals(0xF3C3.toShort(), shortUuid(BleUtility.UUID_MAIN))
        assertThrows { uuidFromShortCodeString("1F3C4") }
        assertThrows { uuidFromShortCodeString("F3G4") }
    }

    @Test
    fun macAddressesMapToOneUuidWhateverTheirCase() {
        val mac = "AA:BB:CC:00:11:22"
        assertEquals(mac, mac.macAddressToByteArray().macAddressToString())
        assertEquals(macAddressToUuid(mac), macAddressToUuid(mac.lowercase()))
        assertNotEquals(macAddressToUuid(mac), macAddressToUuid("AA:BB:CC:00:11:23"))
        val uuid = macAddressToUuid(mac)
        assertEquals(uuid, uuid.toByteArray().toUUID())
    }

    @Test
    fun connectKeysNeedASerialAndAValidAddress() {
        assertTrue(ConnectKey("AA:BB:CC:00:11:22", 42).isValid())
        assertFalse(ConnectKey("AA:BB:CC:00:11:22", 0).isValid())
        assertFalse(ConnectKey("AA:BB:CC:00:11", 42).isValid())
        assertEquals("0042-AA:BB:CC:00:11:22", ConnectKey("AA:BB:CC:00:11:22", 42).toTag())
        assertEquals("00012345-AA:BB:CC:00:11:22", ConnectKey("AA:BB:CC:00:11:22", 12345).toTag())
        assertEquals(macAddressToUuid("AA:BB:CC:00:11:22"), ConnectKey("AA:BB:CC:00:11:22", 1).UUID)
    }

    private fun assertThrows(block: () -> Unit) {
        try {
            block()
        } catch (e: NumberFormatException) {
            return
        }
        throw AssertionError("expected NumberFormatException")
    }
}
