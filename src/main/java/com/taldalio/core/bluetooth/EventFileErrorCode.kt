/*
 * Maps raw error codes to named constants.
 */
package com.taldalio.core.bluetooth

enum class EventFileErrorCode(
    val ec: Int
) {
    DiskFull(0xF0),
    ManualCancel(0xF1),
    LowBattery(0xF2),
    FileLocked(0xF3),
    Unexpected(0xFF),;

    companion object {
        /**
         * Scans values() in order: parse(0xF2) gives LowBattery, and an unlisted code gives null.
         */
        fun parse(code: Int): EventFileErrorCode? {
            for (ec in values()) {
                if (ec.ec == code) {
                    return ec;
                }
            }
            return null;
        }
    }
}
