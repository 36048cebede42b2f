/*
 * Maps mask offsets to entries. parse scans the entries in order and returns null when no offset
 * matches, so only 0 yields Delete.
 */
package com.taldalio.devicedb

enum class FlagMask(val maskOffset: Int) {
    Delete(0);

    companion object {
        fun parse(offset: Int): FlagMask? {
            entries.forEach { value ->
                if (offset == value.maskOffset) {
                    return value
                }
            }
            return null
        }
    }
}
