/*
 * Byte-level helpers: primitive-to-byte-array conversions (big-endian unless an order is passed),
 * a hex-plus-ASCII dump, and a bit-level right shift of a byte array. The dump runs dumpValues,
 * then formatHexAsciiColumns per 8-byte group, then formatPairSummary per two groups, so each line
 * shows 16 bytes. subnet4 uses shiftRight to compare network prefixes.
 */
package com.taldalio.common

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.StandardCharsets

object MiscUtils {

    private const val SPACE_NONE = ""
    private const val SPACE_1 = " "
    private const val SPACE_3 = "   "
    private const val SPACE_8 = "        "
    private const val SPACE_23 = "                       "

    /**
     * ByteBuffer writes into the wrapped array, so that array is the result: 0x0102 gives [0x01,
     * 0x02] by default.
     */
    fun Short.toByteArray(bo: ByteOrder = ByteOrder.BIG_ENDIAN): ByteArray {
        return ByteArray(2)
            .also { ByteBuffer.wrap(it).order(bo).putShort(this) }
    }

    fun Int.toByteArray(bo: ByteOrder = ByteOrder.BIG_ENDIAN): ByteArray {
        return ByteArray(4)
            .also { ByteBuffer.wrap(it).order(bo).putInt(this) }
    }

    fun Long.toByteArray(bo: ByteOrder = ByteOrder.BIG_ENDIAN): ByteArray {
        return ByteArray(8)
            .also { ByteBuffer.wrap(it).order(bo).putLong(this) }
    }

    /**
     * Masking with 0xff stops negative bytes from sign-extending, so -1 prints "ff".
     */
    private fun formatHexByte(b: Byte) = String.format("%02x", b.toInt().and(0xff))

    // Joins two dumped 8-byte groups into one line; a lone group is padded to full width.
    private fun formatPairSummary(list: List<Pair<String, String>>): String? {
        // windowed(2, 2, true) passes one or two groups, so a trailing lone group takes the second
        // branch.
        return when (list.size % 2) {
            0 -> {
                val (a1, b1) = list[0]
                val (a2, b2) = list[1]
                "[ $a1 - $a2 $b1 - $b2 ]"
            }

            1 -> {
                val (a1, b1) = list[0]
                "[ $a1$SPACE_3$SPACE_23$SPACE_1$b1$SPACE_3$SPACE_8 ]"
            }

            else -> {
                null
            }
        }
    }

    // Hex column and ASCII column of up to 8 bytes, padded as if the group were full.
    private fun formatHexAsciiColumns(list: List<Byte>): Pair<String, String> {
        val header = StringBuilder()
        val content = StringBuilder()
        // n bytes give 3n-1 hex characters, so 3(8-n) spaces bring the column to 23; the ASCII
        // column reaches 8.
        repeat(8 - list.size) {
            header.append(SPACE_3)
            content.append(SPACE_1)
        }
        return "${list.joinToString(SPACE_1) { formatHexByte(it) }}$header" to "${
            list.joinToString(separator = SPACE_NONE) {
                it.toPrintableChar()
            }
        }$content"
    }

    private fun Char.isAsciiPrintable(): Boolean {
        return code in 32..126
    }

    private fun Byte.toPrintableChar(): String {
        // Negative bytes become chars above 126 and show as '.'.
        return if (toInt().toChar().isAsciiPrintable()) {
            String(byteArrayOf(this), StandardCharsets.US_ASCII)
        } else {
            ".".toByteArray().let { String(it, StandardCharsets.US_ASCII) }
        }
    }

    fun ByteArray.toInt(bo: ByteOrder = ByteOrder.BIG_ENDIAN): Int {
        // Only the first 4 bytes are read; a shorter array makes ByteBuffer throw
        // BufferUnderflowException.
        return ByteBuffer.wrap(this).order(bo).getInt()
    }

    fun ByteArray.toLong(bo: ByteOrder = ByteOrder.BIG_ENDIAN): Long {
        return ByteBuffer.wrap(this).order(bo).getLong()
    }

    fun displayName(
        deviceName: String,
        serverName: String,
    ): String = "$deviceName|$serverName"

    fun dumpValues(values: ByteArray): List<String> {
        val valList = if (values.isEmpty()) {
            emptySequence<Byte>()
        } else {
            values.asSequence()
        }

        // 20 bytes give groups of 8, 8 and 4, paired as (8,8) and (4), so two lines; empty input
        // gives an empty list.
        return valList
            .windowed(8, 8, true) {
                formatHexAsciiColumns(it)
            }.windowed(2, 2, true)
            .mapNotNull {
                formatPairSummary(it)
            }.toList()
    }

    // Shifts the big-endian bit string right by [bits]; the result drops the shifted-out low bytes.
    fun ByteArray.shiftRight(bits: Int): ByteArray {
        val totalBits = this.size * 8

        // Shifting out every bit leaves nothing, e.g. 32 bits on 4 bytes.
        if (totalBits <= bits) {
            return byteArrayOf()
        }

        val byteShift = bits / 8
        val bitShift = bits % 8
        val resultSize = this.size - byteShift

        val buf = ByteBuffer.wrap(this)
        var addBits = 0
        // The low bitShift bits of each byte carry into the top of the next output byte; with
        // bitShift 0 the mask is 0 and nothing carries.
        val rightBitsMask = (0xFF ushr (8 - bitShift))
        val shiftToGo = 8 - bitShift

        // Bytes are read from the start, so the last byteShift bytes are never read. Example: [12
        // 34 56 78] by 12 gives byteShift 1, bitShift 4, size 3: 0x01 (carry 0x20), 0x23 (carry
        // 0x40), 0x45.
        return ByteArray(resultSize) { i ->
            if (i < resultSize - 1) {
                val data = buf.get()
                (addBits or ((data.toInt() and 0xFF) ushr bitShift)).toByte().also {
                    addBits = (data.toInt() and rightBitsMask) shl shiftToGo
                }
            } else {
                val data = buf.get()
                ((0x00 or ((data.toInt() and 0xFF) ushr bitShift)) or addBits).toByte()
            }
        }
    }
}
