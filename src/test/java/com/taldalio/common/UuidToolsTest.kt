/*
 * Tests the common UUID helpers under Robolectric: 16-bit short codes expand into the Bluetooth
 * base UUID and back, MAC strings convert to bytes and to a case-insensitive UUID, and ConnectKey
 * checks validity and formats tags.
 */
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
        // The round trip lowercases, so "F3C4" comes back as "f3c4".
        assertEquals("f3c4", "F3C4".uuidFromShortCodeString().shortCodeFromUuid())
        assertEquals(0xF3C3.toShort(), BleUtility.UUID_MAIN.shortUuid())
        // Both five hex digits and a non-hex "G" have to raise NumberFormatException.
        assertThrows { "1F3C4".uuidFromShortCodeString() }
        assertThrows { "F3G4".uuidFromShortCodeString() }
    }

    @Test
    fun macAddressesMapToOneUuidWhateverTheirCase() {
        val mac = "AA:BB:CC:00:11:22"
        assertEquals(mac, mac.macAddressToByteArray().macAddressToString())
        assertEquals(mac.macAddressToUuid(), mac.lowercase().macAddressToUuid())
        assertNotEquals(mac.macAddressToUuid(), "AA:BB:CC:00:11:23".macAddressToUuid())
        val uuid = mac.macAddressToUuid()
        assertEquals(uuid, uuid.toByteArray().toUUID())
    }

    @Test
    fun connectKeysNeedASerialAndAValidAddress() {
        assertTrue(ConnectKey("AA:BB:CC:00:11:22", 42).isValid())
        assertFalse(ConnectKey("AA:BB:CC:00:11:22", 0).isValid())
        assertFalse(ConnectKey("AA:BB:CC:00:11", 42).isValid())
        // The serial is zero-padded to four digits, but 12345 widens to eight, so the tag width
        // depends on the serial.
        assertEquals("0042-AA:BB:CC:00:11:22", ConnectKey("AA:BB:CC:00:11:22", 42).toTag())
        assertEquals("00012345-AA:BB:CC:00:11:22", ConnectKey("AA:BB:CC:00:11:22", 12345).toTag())
        assertEquals("AA:BB:CC:00:11:22".macAddressToUuid(), ConnectKey("AA:BB:CC:00:11:22", 1).UUID)
    }

    /**
     * Only NumberFormatException passes. Any other exception propagates and fails the test, and a
     * block that returns normally fails with AssertionError.
     */
    private fun assertThrows(block: () -> Unit) {
        try {
            block()
        } catch (e: NumberFormatException) {
            return
        }
        throw AssertionError("expected NumberFormatException")
    }
}
