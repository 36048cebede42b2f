/*
 * Maps integer address codes 0 and 1 to IPv4 or IPv6; parse returns null for any other code.
 */
package com.taldalio.pxidevice

enum class AddressType(val code: Int) {
    IPv4(0),
    IPv6(1);

    companion object {
        fun parse(value: Int): AddressType? {
            return entries.firstOrNull {
                it.code == value
            }
        }
    }
}
