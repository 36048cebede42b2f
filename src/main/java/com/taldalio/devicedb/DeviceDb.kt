package com.taldalio.devicedb

import O8.c_2
import java.util.UUID

/**
 * Each colon-separated part becomes one byte, so "AA:BB:CC:DD:EE:FF" gives 6 bytes. The same MAC
 * string always maps to the same name-based UUID.
 */
internal fun macAddressToUuid(macAddress: String): UUID {
    val split = macAddress.split(':')
        .map { c_2.a(it) }
        .toByteArray()
    return UUID.nameUUIDFromBytes(split)
}
/**
 * Returns false when no device has this UUID. The delete goes by MAC after a full scan of the
 * list.
 */
internal suspend fun IDeviceDb.deleteDevice(uuid: UUID) : Boolean{
    val targetInfo = readDeviceInfoListSync().find { it.UUID() == uuid } ?: return false
    setDeviceDeleteSync(targetInfo.mac)
    return true
}

/**
 * Scans the whole device list on every call.
 */
internal suspend fun IDeviceDb.isDeviceExist(uuid: UUID) : Boolean {
    val targetInfo = readDeviceInfoListSync().find {
        it.UUID() == uuid
    }
    return targetInfo != null
}
