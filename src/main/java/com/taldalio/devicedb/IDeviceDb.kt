package com.taldalio.devicedb

import java.util.UUID

/**
 * Every call returns Any, so callers must check the result type themselves.
 */
interface IDeviceDb {
    suspend fun insertPrimaryDeviceSync(macAddress: String, deviceName: String, serverName: String): Any
    suspend fun findDeviceWithOrderIndexSync(orderIndex: Int): Any
    suspend fun findDeviceWithServerNameAndDeviceNameSync(serverName: String, deviceName: String): Any
    suspend fun loadDeviceSync(macAddress: String): Any
    suspend fun loadOrderIndexSync(macAddress: String): Any
    suspend fun setDeviceDeleteSync(macAddress: String): Any

    /**
     * Takes a Long, whereas DeviceInfoMarshal and DeviceOrder hold connectKeySerial as an Int.
     */
    suspend fun updateConnectKeySerial(macAddress: String, serial: Long): Any
    suspend fun updateConnectState(macAddress: String, connectState: Int): Any
    suspend fun updateActivateState(macAddress: String, activateState: Int): Any

    suspend fun updateAccessToken(macAddress: String, accessToken: String): Any
    suspend fun updateDeviceName(macAddress: String, deviceName: String): Any
    suspend fun updateServerName(macAddress: String, serverName: String): Any

    suspend fun setPrimaryDeviceSync(macAddress: String): Any

    suspend fun readPrimaryDeviceSync(): Any

    suspend fun readDeviceInfoListSync(): Any

    suspend fun setPrimaryCompanionDevice(macAddress: String): Any

    suspend fun removeRecord(uuid: UUID): Any

    suspend fun loadCheckDeleteDeviceList(): Any

    suspend fun loadDeviceAccessToken(macAddress: String): Any

    suspend fun loadDeviceConnectKeySerial(macAddress: String): Any

    suspend fun loadDeviceConnectState(macAddress: String): Any

    suspend fun loadDeviceActivateState(macAddress: String): Any

    /**
     * Argument order is name, then serverName, the reverse of
     * findDeviceWithServerNameAndDeviceNameSync.
     */
    suspend fun loadDeviceWithName(dongleName: String, serverName: String): Any

    suspend fun loadDeviceCount(): Any

    /**
     * associationId is 0 when omitted. Overrides inherit this default and cannot redeclare it.
     */
    suspend fun insertNewDevice(macAddress: String, deviceName: String, serverName: String, associationId: Int = 0): Any

    suspend fun updateDeviceBondState(macAddress: String): Any

    /**
     * Keyed by UUID, unlike most calls here, which take a MAC address.
     */
    suspend fun updateMiscFlags(uuid: UUID, flags: Array<MiscFlags>): Any

    suspend fun clearDeviceBondFlags(macAddress: String): Any
}
