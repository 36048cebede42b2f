/*
 * Names bit positions inside a device's bond-flag mask; parse maps an offset back to its entry, or
 * null when none matches.
 */
package com.taldalio.devicedb

@Suppress("PropertyName")
enum class BondDeviceFlags(val maskBitOffset: Int) {
    SystemBond(0),
    Proprietary(1);

    companion object {
        fun parse(offset: Int): BondDeviceFlags? {
            for (x in entries) {
                if (offset == x.maskBitOffset) {
                    return x
                }
            }
            return null
        }
    }
}
