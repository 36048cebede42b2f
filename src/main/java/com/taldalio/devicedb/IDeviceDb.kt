/*
 * Declares the device store's operations as suspend functions, so each one must be called from a
 * coroutine or from another suspend function. Most methods identify a device by its MAC address
 * string, while removeRecord and updateMiscFlags take its UUID instead. The operations cover
 * inserting devices, lookups by order index, names or MAC, per-field updates of state, token,
 * names and key serial, and choosing the primary device. They also cover marking devices for
 * deletion, listing them for a deletion check, and handling bond flags.
 */
package com.taldalio.devicedb

import java.util.UUID

interface IDeviceDb {
    suspend fun insertPrimaryDeviceSync(macAddress: String, deviceName: String, serverName: String): DeviceInfo?
    suspend fun findDeviceWithOrderIndexSync(orderIndex: Int): DeviceInfo?
    suspend fun findDeviceWithServerNameAndDeviceNameSync(serverName: String, deviceName: String): DeviceInfo?
    suspend fun loadDeviceSync(macAddress: String): List<DeviceInfo>
    suspend fun loadOrderIndexSync(macAddress: String): Int
    suspend fun setDeviceDeleteSync(macAddress: String)

    suspend fun updateConnectKeySerial(macAddress: String, serial: Long)
    suspend fun updateConnectState(macAddress: String, connectState: Int)
    suspend fun updateActivateState(macAddress: String, activateState: Int)

    suspend fun updateAccessToken(macAddress: String, accessToken: String)
    suspend fun updateDeviceName(macAddress: String, deviceName: String)
    suspend fun updateServerName(macAddress: String, serverName: String)

    suspend fun setPrimaryDeviceSync(macAddress: String): Boolean

    suspend fun readPrimaryDeviceSync(): DeviceInfo?

    suspend fun readDeviceInfoListSync(): List<DeviceInfo>

    suspend fun setPrimaryCompanionDevice(macAddress: String): Boolean

    suspend fun removeRecord(uuid: UUID)

    suspend fun loadCheckDeleteDeviceList(): List<DeviceInfo>

    suspend fun loadDeviceAccessToken(macAddress: String): String?

    suspend fun loadDeviceConnectKeySerial(macAddress: String): Long

    suspend fun loadDeviceConnectState(macAddress: String): Int

    suspend fun loadDeviceActivateState(macAddress: String): Int

    suspend fun loadDeviceWithName(dongleName: String, serverName: String): DeviceInfo?

    suspend fun loadDeviceCount(): Int

    /**
     * associationId defaults to 0 here, and Kotlin forbids overrides from redeclaring that
     * default, so a caller that omits it always passes 0.
     */
    suspend fun insertNewDevice(macAddress: String, deviceName: String, serverName: String, associationId: Int = 0): DeviceInfo

    suspend fun updateDeviceBondState(macAddress: String)

    suspend fun updateMiscFlags(uuid: UUID, flags: Array<MiscFlags>)

    suspend fun clearDeviceBondFlags(macAddress: String)
}
