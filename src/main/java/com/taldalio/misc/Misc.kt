/*
 * Small extensions for clamped buffer skipping, converting MAC addresses between hex text and
 * bytes or name-based UUIDs, and setting or clearing SelectionKey interest bits.
 */
package com.taldalio.misc

import java.nio.ByteBuffer
import java.nio.channels.SelectionKey
import java.util.UUID

fun ByteBuffer.forward(length: Int) = apply {
    val next = position() + length
    val limit = limit()
    // Clamps at the limit: position 10, limit 12 and forward(5) end at 12.
    if (next > limit) {
        position(limit)
    } else {
        position(next)
    }
}

fun String.macAddressToByteArray(): ByteArray {
    // Each colon-separated pair is parsed as unsigned hex, so "FF" becomes the byte -1; a pair
    // that is not hex or is above FF throws.
    return split(':').map { it.toUByte(16).toByte() }.toByteArray()
}

fun ByteArray.macAddressToString(): String {
    return joinToString(":") { "%02X".format(it) }
}

/**
 * The UUID is name-based, so the same MAC always gives the same UUID.
 */
fun String.macAddressToUuid() = UUID.nameUUIDFromBytes(macAddressToByteArray())

fun SelectionKey.setOps(vararg ops: Int) = apply {
    interestOps(interestOps() or ops.fold(0) { value1, value2 -> value1 or value2 })
}

fun SelectionKey.unsetOps(vararg ops: Int) = apply {
    interestOps(ops.fold(interestOps()) { value1, value2 -> value1 and value2.inv() })
}
