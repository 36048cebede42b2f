/*
 * Holds one row of the DeviceInfo view: the DeviceRecord columns followed by the DeviceOrder
 * columns, keyed by the two UUID halves.
 */
package com.taldalio.devicedb

data class DeviceInfo(
    val uuidHigh: Long,
    val uuidLow: Long,
    val mac: String,
    val deviceName: String,
    val serverName: String,

    val orderIndex: Int,
    val flags: Int,
    val bondFlags: Int,
    val associationId: Int,
    val miscFlags: Long,
    val connectState: Int,
    val activateState: Int,
    val connectKeySerial: Int,
    val accessToken: String
)
