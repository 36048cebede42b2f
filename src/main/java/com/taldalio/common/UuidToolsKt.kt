/*
 * Converts among MAC strings, bytes and UUIDs, and between UUIDs and 16-bit codes in the Bluetooth
 * base UUID, where shortUuid and UShort.toUuid undo each other.
 */
@file:JvmName("UuidToolsKt")

package com.taldalio.common

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID

private fun Byte.toHex(): CharSequence = String.format("%02X", this)

fun String.macAddressToByteArray(): ByteArray {
    // Each colon-separated part is hex, so "AA:bb" gives [0xAA, 0xBB]; a part that isn't hex or
    // exceeds FF throws NumberFormatException.
    val parts = this.split(':').map { it.toUByte(16).toByte() }
    return parts.toByteArray()
}

fun ByteArray.macAddressToString(): String {
    return this.joinToString(":") { it.toHex() }
}

fun String.macAddressToUuid(): UUID {
    // A name-based (MD5) UUID of the parsed bytes, so an address maps to the same UUID whatever
    // its letter case.
    val hashString = UUID.nameUUIDFromBytes(
        this.macAddressToByteArray(),
    )
    return hashString
}

fun UUID.shortCodeFromUuid(): String {
    val code = this.shortUuid()
    // %x prints a negative Short as unsigned, so 0x180A gives "180a" and -1 gives "ffff".
    return "%04x".format(code)
}

fun UUID.shortUuid(): Short {
    return (this.mostSignificantBits ushr 32).toShort()
}

fun UUID.toByteArray(): ByteArray {
    return ByteArray(16).also {
        ByteBuffer.wrap(it)
            .order(ByteOrder.BIG_ENDIAN)
            .putLong(mostSignificantBits)
            .putLong(leastSignificantBits)
    }
}

fun ByteArray.toUUID(): UUID {
    val bb = ByteBuffer.wrap(this).order(ByteOrder.BIG_ENDIAN)
    val h = bb.long
    val l = bb.long
    return UUID(
        h,
        l,
    )
}

fun Short.toUuid(): UUID {
    // Going through UShort keeps a negative Short from sign-extending into the upper bits.
    return toUShort().toUuid()
}

// Expands a 16-bit code into the Bluetooth base UUID.
fun UShort.toUuid(): UUID {
    return UUID(
        ((this.toLong() shl 32) or 0x1000L),
        0x800000805f9b34fbUL.toLong(),
    )
}

fun String.uuidFromShortCodeString(): UUID {
    // Hex, 0..FFFF, as shortCodeFromUuid writes it: "1800" gives the UUID for 0x1800.
    val code = this.toUIntOrNull(16)
        ?.takeIf {
            it <= UShort.MAX_VALUE
        }?.toUShort()
    return code?.toUuid()
        ?: throw NumberFormatException("Invalid number format: '$this'")
}

@JvmName("macAddressToUuidOf")
fun macAddressToUuid(macAddress: String): UUID = macAddress.macAddressToUuid()

@JvmName("shortCodeFromUuidOf")
fun shortCodeFromUuid(uuid: UUID): String = uuid.shortCodeFromUuid()

@JvmName("shortUuidOf")
fun shortUuid(uuid: UUID): Short = uuid.shortUuid()

@JvmName("uuidFromShortCodeStringOf")
fun uuidFromShortCodeString(code: String): UUID = code.uuidFromShortCodeString()
