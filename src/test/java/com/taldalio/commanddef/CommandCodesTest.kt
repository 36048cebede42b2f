/*
 * Checks that each main-response and message code parses back from its own byte, that bytes
 * outside the tables parse to null, and that tag byte 0x1 parses to Register.
 */
package com.taldalio.commanddef

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class CommandCodesTest {
    @Test
    fun repliesParseToTheirCodesAndUnknownBytesToNull() {
        MainResponseCode.entries.forEach { assertEquals(it, MainResponseCode.parse(it.code)) }
        MessageCode.entries.forEach { assertEquals(it, MessageCode.parse(it.code)) }
        assertNull(MainResponseCode.parse(0x40))
        assertNull(MessageCode.parse(0x7E))
        assertEquals(CommandTag.Register, CommandTag.parse(0x1))
    }
}
