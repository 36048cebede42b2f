/*
 * Holds the two Long halves of a UUID, and data-class equality compares both of them.
 */
package com.taldalio.devicedb

data class DeviceKey(
    val uuidHigh: Long,
    val uuidLow: Long
)
