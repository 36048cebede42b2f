/*
 * Names bit offsets for miscellaneous flags. parse maps an offset back to its entry and returns
 * null when none matches, as with parse(1).
 */
package com.taldalio.devicedb

enum class MiscFlags(val maskBitOffset: Int) {
    AutoConnectAP(0);

    companion object {
        fun parse(offset: Int): MiscFlags? {
            for (value in MiscFlags.entries) {
                if (offset == value.maskBitOffset) {
                    return value
                }
            }
            return null
        }
    }
}
