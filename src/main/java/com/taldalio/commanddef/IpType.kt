/*
 * Maps the two IP address families to the one-byte codes 1 and 2.
 */
package com.taldalio.commanddef

enum class IpType(val code: Byte) {
    IPv4(0x1.toByte()),
    IPv6(0x2.toByte())
}
