/*
 * A flat row holding a device's UUID halves, order index, flag fields, states and access token.
 */
package com.taldalio.devicedb

data class DeviceOrder(
    val uuidHigh: Long,

    val uuidLow: Long,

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
