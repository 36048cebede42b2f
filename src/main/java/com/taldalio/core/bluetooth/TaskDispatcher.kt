package com.taldalio.core.bluetooth

import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Reads a little-endian unsigned 16-bit value.
 * @param values Data
 * @param offset Start offset
 * @return Unsigned 16bit value as int
 */
fun readUnsignedShortAsInt(values: ByteArray, offset: Int): Int {
    // Bytes 0x34,0x12 give 0x1234; masking makes 0xFFFF read as 65535, not -1.
    return ByteBuffer.wrap(values, offset, 2).order(ByteOrder.LITTLE_ENDIAN)
        .getShort().toInt() and 0xFFFF
}
