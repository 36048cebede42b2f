/*
 * Small helpers: Result wrappers that catch whatever a block throws, an IPv4 same-subnet test
 * built on MiscUtils.shiftRight, and address strings with '%' turned into '@'.
 */
package com.taldalio.common

import java.net.Inet4Address
import java.net.InetAddress
import java.net.InterfaceAddress
import java.net.SocketAddress
import java.util.Arrays

suspend inline fun coNoException(block: suspend () -> Unit): Result<Unit> {
    return runCatching { block() }
}

fun noException(block: () -> Unit): Result<Unit> {
    return runCatching { block() }
}

fun subnet4(
    interfaceAddress: InterfaceAddress,
    address: Inet4Address,
): Boolean {
    // Both addresses are shifted right by the host-bit count, leaving only prefix bits: /24 shifts
    // by 8 and compares the first 3 bytes; a non-IPv4 interface address gives false.
    return (((interfaceAddress.address is Inet4Address)
            &&
            Arrays.equals(
                MiscUtils.run {
                    interfaceAddress
                        .address.address
                        .shiftRight(
                            interfaceAddress.address.address.size * 8 - interfaceAddress.networkPrefixLength,
                        )
                },
                MiscUtils.run {
                    address.address.shiftRight(
                        interfaceAddress.address.address.size * 8 - interfaceAddress.networkPrefixLength,
                    )
                },
            )))
}

/**
 * A null receiver yields "null".
 */
fun SocketAddress?.toReadableIpString(): String =
    toString().replace("%", "@")

fun InetAddress.toReadableString(): String =
    toString().replace("%", "@")
