/*
 * Converts 16-byte arrays into UUIDs, using the first eight bytes as the most significant half and
 * the last eight as the least, both big-endian.
 */
package com.drarivel.core

import java.nio.ByteBuffer
import java.util.UUID

object Utility {
    private fun ByteArray.toLong(): Long {
        // Byte 0 keeps its sign because it fills the top bits. Every other byte is masked with
        // 0xFF so sign extension cannot spill into higher bytes.
        return (this[0].toLong() shl 56) or
                (this[1].toLong() and 0xFF shl 48) or
                (this[2].toLong() and 0xFF shl 40) or
                (this[3].toLong() and 0xFF shl 32) or
                (this[4].toLong() and 0xFF shl 24) or
                (this[5].toLong() and 0xFF shl 16) or
                (this[6].toLong() and 0xFF shl 8) or
                (this[7].toLong() and 0xFF)
    }

    fun byteArrayToUUID(byteArray: ByteArray): UUID {
        require(byteArray.size == 16) { "ByteArray must be 16 bytes long." }

        val highBits = byteArray.sliceArray(0..7).toLong()
        val lowBits = byteArray.sliceArray(8..15).toLong()

        return UUID(highBits, lowBits)
    }

    /**
     * Gives the same result as byteArrayToUUID for 16 bytes but without a size check. Fewer bytes
     * throw BufferUnderflowException, and extra bytes are ignored.
     */
    fun convertBytesToUUID(bytes: ByteArray): UUID {
        val buffer = ByteBuffer.wrap(bytes)
        val mostSignificantBits = buffer.getLong()
        val leastSignificantBits = buffer.getLong()
        return UUID(mostSignificantBits, leastSignificantBits)
    }
}
