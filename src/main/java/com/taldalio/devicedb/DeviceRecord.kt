/*
 * Pairs a device's UUID halves with its MAC string and two names.
 */
package com.taldalio.devicedb

data class DeviceRecord(
    val uuidHigh: Long,
    val uuidLow: Long,
    val mac: String,
    val deviceName: String,
    val serverName: String,

)
