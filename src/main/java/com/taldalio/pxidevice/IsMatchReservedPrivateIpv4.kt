/*
 * Extension that tells whether an IPv4 address falls in the 10/8, 172.16/12 or 192.168/16 private
 * ranges.
 */
package com.taldalio.pxidevice

import java.net.Inet4Address

/**
 * Each byte is masked with 0xFF because Kotlin bytes are signed: 172 is stored as -84 and would
 * never equal 172 without the mask.
 */
fun Inet4Address.isMatchReservedPrivateIpv4(): Boolean {
    // Check if it's a private IPv4 address
    return when {
        // 10.0.0.0 - 10.255.255.255
        (this.address[0].toInt() and 0xFF == 10) -> true
        // 172.16.0.0 - 172.31.255.255
        (this.address[0].toInt() and 0xFF == 172) && (this.address[1].toInt() and 0xFF in 16..31) -> true
        // 192.168.0.0 - 192.168.255.255
        (this.address[0].toInt() and 0xFF == 192) && (this.address[1].toInt() and 0xFF == 168) -> true
        else -> false
    }
}
