/*
 * Declares aliases and helpers for addresses and probe records. It provides one-letter codes for
 * probe method and state, byte-level address equality with null handling, a reachability check,
 * and a ULong-to-serial conversion.
 */
package com.taldalio.devstub

import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.util.Arrays

typealias LocalIdForAddress = ULong
typealias IpVersion = Byte
typealias MessageTag = String

typealias TimeInterval = Long
typealias Period = Long

typealias AddressRecordSerial = Int

fun ProbeMethodType.code() = when (this) {
    ProbeMethodType.TCP -> "T"
    ProbeMethodType.UDP -> "U"
    ProbeMethodType.Unknown -> "-"
}

fun ProbeState.code() = when (this) {
    ProbeState.Unreachable -> "X"
    ProbeState.Wait -> "W"
    ProbeState.Reachable -> "O"
}

// Link-local IPv6 addresses are only equal when their scope ids match too
fun InetAddress.compareAddress(o: InetAddress): Boolean {
    // Compares raw bytes, so an IPv4 address never equals an IPv6 one. Two link-local IPv6
    // addresses with equal bytes but scope ids 1 and 2 are unequal.
    return when {
        this is Inet6Address && o is Inet6Address -> when {
            (this.isLinkLocalAddress && o.isLinkLocalAddress) -> {
                Arrays.equals(this.address, o.address) && this.scopeId == o.scopeId
            }
            else -> Arrays.equals(this.address, o.address)
        }
        (this is Inet4Address) && (o is Inet4Address) -> {
            Arrays.equals(this.address, o.address)
        }
        else -> false
    }
}


internal fun compareInetAddress(address1: InetAddress?, address2: InetAddress?): Boolean {
    return when {
        address1 != null && address2 != null ->
            address1.compareAddress(address2)
        // Two nulls count as equal; a single null never does.
        address1 == null && address2 == null
        -> true
        else ->
            false
    }
}


internal fun AddressRecord.isReachable(): Boolean {
    return ProbeState.Reachable == state
}

fun ULong.serial(): AddressRecordSerial {
    // toInt keeps only the low 32 bits, so 4294967297UL becomes 1.
    return this.toInt()
}
