/*
 * Holds a 128-bit identifier as two longs and gives it value equality, unsigned ordering and the
 * usual hyphenated hex text.
 */
package app.uuid

import app.format.HexWriter
import app.text.CharsetNames
import java.io.Serializable

class UUID2(val mostSignificantBits: Long, val leastSignificantBits: Long) :
    Comparable<UUID2>,
    Serializable {

    override fun compareTo(other: UUID2): Int {
        // High halves decide first, and both halves compare as unsigned, so 0x8000000000000000
        // sorts after 0x7FFFFFFFFFFFFFFF.
        return if (mostSignificantBits != other.mostSignificantBits) {
            java.lang.Long.compareUnsigned(mostSignificantBits, other.mostSignificantBits)
        } else {
            java.lang.Long.compareUnsigned(leastSignificantBits, other.leastSignificantBits)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is UUID2) {
            return false
        }
        val that = other
        return if (mostSignificantBits != that.mostSignificantBits) {
            false
        } else {
            leastSignificantBits == that.leastSignificantBits
        }
    }

    override fun hashCode(): Int {
        // XOR folds both halves into one long before Long.hashCode folds that to an Int.
        return (mostSignificantBits xor leastSignificantBits).hashCode()
    }

    override fun toString(): String {
        // Hyphens (ASCII 45) at indices 8, 13, 18 and 23 leave groups of 8, 4, 4, 4 and 12 hex
        // characters, the first three written from the high long and the last two from the low
        // long.
        val buffer = ByteArray(36)
        HexWriter.writeHex(mostSignificantBits, buffer, 0, 0, 4)
        buffer[8] = 45
        HexWriter.writeHex(mostSignificantBits, buffer, 9, 4, 6)
        buffer[13] = 45
        HexWriter.writeHex(mostSignificantBits, buffer, 14, 6, 8)
        buffer[18] = 45
        HexWriter.writeHex(leastSignificantBits, buffer, 19, 0, 2)
        buffer[23] = 45
        HexWriter.writeHex(leastSignificantBits, buffer, 24, 2, 8)
        return String(buffer, CharsetNames.ascii)
    }

    companion object {

        @JvmField
        val NIL: UUID2 = UUID2(0L, 0L)
    }
}
