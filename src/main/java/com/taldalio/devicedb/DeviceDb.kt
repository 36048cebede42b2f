/*
 * Stores and looks up paired devices by MAC address, keying each device by a name-based UUID built
 * from the MAC and split into two longs for the DAO. DeviceDb opens the shared DeviceDatabase
 * once, keeps its DAO, and runs every DAO call inside withContext on ioDispatcher so the blocking
 * work leaves the caller's thread. Inserts that write more than one row use withTransaction so the
 * rows go in together. The top-level deleteDevice and isDeviceExist work on any IDeviceDb by
 * scanning the full list from readDeviceInfoListSync. Removal takes two steps: setDeviceDeleteSync
 * marks a device, and removeRecord is a separate call.
 */
package com.taldalio.devicedb

import java.util.UUID
import android.app.Application
import androidx.room.withTransaction
import com.taldalio.common.Tags
import com.taldalio.log_utils.LogFilter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Each colon-separated part is parsed as a hex byte from 0 to 255 and stored as a signed byte. For
 * example, "AA:01" gives 0xAA = 170, stored as -86, then 1. The bytes are hashed into a version 3
 * UUID, so the same MAC always maps to the same key, in upper or lower case. Empty, non-hex or
 * out-of-range parts throw NumberFormatException.
 */
internal fun macAddressToUuid(macAddress: String): UUID {
    val split = macAddress.split(':')
        .map { it.toUByte(16).toByte() }
        .toByteArray()
    return UUID.nameUUIDFromBytes(split)
}
/**
 * Finds the device by a linear scan of every stored row, then only marks it for deletion through
 * its MAC. It returns false without writing anything when no row has this UUID.
 */
internal suspend fun IDeviceDb.deleteDevice(uuid: UUID) : Boolean{
    val targetInfo = readDeviceInfoListSync().find { it.UUID() == uuid } ?: return false
    setDeviceDeleteSync(targetInfo.mac)
    return true
}

/**
 * Same linear scan as deleteDevice, with no write.
 */
internal suspend fun IDeviceDb.isDeviceExist(uuid: UUID) : Boolean {
    val targetInfo = readDeviceInfoListSync().find {
        it.UUID() == uuid
    }
    return targetInfo != null
}

class DeviceDb constructor(
    application: Application,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : IDeviceDb {

    private val deviceDao: DeviceDao

    /**
     * The database comes from DeviceDatabase.getDatabase, so all DeviceDb instances built from one
     * application share what that call returns.
     */
    private val db: DeviceDatabase = DeviceDatabase.getDatabase(application)

    init {
        deviceDao = db.deviceDao()
    }

    /**
     * Defaults to the IO dispatcher; tests can pass another dispatcher to run the DAO calls
     * elsewhere.
     */
    override suspend fun loadDeviceCount(): Int {
        return withContext(ioDispatcher) {
            deviceDao.readDeviceCount()
        }
    }

    override suspend fun clearDeviceBondFlags(macAddress: String) {
        withContext(ioDispatcher) {
            val uuid = macAddressToUuid(macAddress)
            // Built from 0 with no flags named, and written as the whole bond value for this
            // device.
            val bondFlags = setBondFlags(0)
            deviceDao.updateBondFlags(uuid.mostSignificantBits, uuid.leastSignificantBits, bondFlags)
        }
    }

    override suspend fun insertNewDevice(
        macAddress: String,
        deviceName: String,
        serverName: String,
        associationId: Int,
    ): DeviceInfo {
        return withContext(ioDispatcher) {
            val uuid = macAddressToUuid(macAddress)
            val record =  DeviceRecord(uuid.mostSignificantBits, uuid.leastSignificantBits, macAddress, deviceName, serverName)
            val bondFlags = setBondFlags(0, BondDeviceFlags.SystemBond, BondDeviceFlags.Proprietary)
            // Reading the last order index and inserting happen in one transaction, so two
            // concurrent inserts cannot take the same next index. For example, a last index of 2
            // gives the new device index 3.
            db.withTransaction {
                val nextOrderIndex = deviceDao.lastOrderIndex() + 1
                val deviceOrder = DeviceOrder(
                    record.uuidHigh,
                    record.uuidLow,
                    nextOrderIndex,
                    0,
                    bondFlags,
                    associationId,
                    0, 0, 0, 0, ""
                )
                deviceDao.insertDeviceRecord(record)
                deviceDao.insertDeviceOrder(deviceOrder)
                // Read back inside the same transaction; the !! throws if the row just written
                // cannot be found.
                deviceDao.findByUuid(uuid.mostSignificantBits, uuid.leastSignificantBits)!!
            }
        }
    }

    override suspend fun updateDeviceBondState(macAddress: String) {
        withContext(ioDispatcher) {
            val uuid = macAddressToUuid(macAddress)
            // Writes a value built only from Proprietary, so the SystemBond bit that
            // insertNewDevice sets is not part of this value.
            val bondFlags = setBondFlags(0, BondDeviceFlags.Proprietary)
            deviceDao.updateBondFlags(uuid.mostSignificantBits, uuid.leastSignificantBits, bondFlags)
        }
    }

    override suspend fun loadDeviceWithName(dongleName: String, serverName: String): DeviceInfo? {
        return withContext(ioDispatcher) {
            deviceDao.loadDeviceWithName(dongleName, serverName)
        }
    }

    override suspend fun readPrimaryDeviceSync(): DeviceInfo? {
        return withContext(ioDispatcher) {
            deviceDao.readPrimaryDevice()
        }
    }

    override suspend fun findDeviceWithOrderIndexSync(orderIndex: Int): DeviceInfo? {
        return withContext(ioDispatcher) {
            deviceDao.findDeviceWithOrderIndex(orderIndex)
        }
    }

    override suspend fun readDeviceInfoListSync(): List<DeviceInfo> {
        return withContext(ioDispatcher) {
            deviceDao.readDeviceInfo()
        }
    }

    override suspend fun updateDeviceName(macAddress: String, deviceName: String) {
        withContext(ioDispatcher) {
            val uuid = macAddressToUuid(macAddress)
            deviceDao.updateDeviceName(uuid.mostSignificantBits, uuid.leastSignificantBits, deviceName)
        }
    }

    override suspend fun updateServerName(macAddress: String, serverName: String) {
        withContext(ioDispatcher) {
            val uuid = macAddressToUuid(macAddress)
            deviceDao.updateServerName(uuid.mostSignificantBits, uuid.leastSignificantBits, serverName)
        }
    }

    override suspend fun loadOrderIndexSync(macAddress: String): Int {
        return withContext(ioDispatcher) {
            val uuid = macAddressToUuid(macAddress)
            // Returns -1 when no device has this MAC, and also when it has no order index.
            val d = deviceDao.findByUuid(uuid.mostSignificantBits, uuid.leastSignificantBits) ?: return@withContext -1
            return@withContext deviceDao.findOrderIndex(d.uuidHigh, d.uuidLow) ?: -1
        }
    }

    override suspend fun setDeviceDeleteSync(macAddress: String) {
        withContext(ioDispatcher) {
            Timber.tag(Tags.Database.toString()).d("set device delete flag, ${LogFilter.hideMac(macAddress)}")
            // A single bit at the Delete mask offset; for example, an offset of 3 gives 8.
            val deleteFlag = 1 shl FlagMask.Delete.maskOffset
            val uuid = macAddressToUuid(macAddress)
            deviceDao.setFlags(uuid.mostSignificantBits, uuid.leastSignificantBits, deleteFlag)
        }
    }

    override suspend fun loadCheckDeleteDeviceList(): List<DeviceInfo> {
        return withContext(ioDispatcher) {
            deviceDao.loadDeviceInfosWithFlags()
        }
    }

    override suspend fun removeRecord(uuid: UUID) {
        withContext(ioDispatcher) {
            deviceDao.removeDeviceRecordWithFlags(uuid.mostSignificantBits, uuid.leastSignificantBits)
        }
    }

    override suspend fun loadDeviceConnectState(macAddress: String): Int {
        return withContext(ioDispatcher) {
            Timber.d("loadDeviceConnectState: ${LogFilter.hideMac(macAddress)}")
            val uuid = macAddressToUuid(macAddress)
            deviceDao.loadDeviceConnectState(uuid.mostSignificantBits, uuid.leastSignificantBits)
        }
    }

    override suspend fun loadDeviceAccessToken(macAddress: String): String? {
        return withContext(ioDispatcher) {
            Timber.d("loadDeviceAccessToken: ${LogFilter.hideMac(macAddress)}")
            val uuid = macAddressToUuid(macAddress)
            deviceDao.loadDeviceAccessToken(uuid.mostSignificantBits, uuid.leastSignificantBits)
        }
    }

    override suspend fun loadDeviceActivateState(macAddress: String): Int {
        return withContext(ioDispatcher) {
            Timber.d("loadDeviceActivateState: ${LogFilter.hideMac(macAddress)}")
            val uuid = macAddressToUuid(macAddress)
            deviceDao.loadDeviceActivateState(uuid.mostSignificantBits, uuid.leastSignificantBits)
        }
    }

    override suspend fun loadDeviceConnectKeySerial(macAddress: String): Long {
        return withContext(ioDispatcher) {
            Timber.d("loadDeviceConnectKeySerial: ${LogFilter.hideMac(macAddress)}")
            val uuid = macAddressToUuid(macAddress)
            deviceDao.loadDeviceConnectKeySerial(uuid.mostSignificantBits, uuid.leastSignificantBits)
        }
    }

    override suspend fun updateConnectState(macAddress: String, connectState: Int) {
        return withContext(ioDispatcher) {
            Timber.d("updateConnectState: ${LogFilter.hideMac(macAddress)}, $connectState")
            val uuid = macAddressToUuid(macAddress)
            deviceDao.updateConnectState(uuid.mostSignificantBits, uuid.leastSignificantBits, connectState)
        }
    }

    override suspend fun updateAccessToken(macAddress: String, accessToken: String) {
        return withContext(ioDispatcher) {
            Timber.d("updateAccessToken: ${LogFilter.hideMac(macAddress)}")
            val uuid = macAddressToUuid(macAddress)
            deviceDao.updateAccessToken(uuid.mostSignificantBits, uuid.leastSignificantBits, accessToken)
        }
    }

    override suspend fun updateActivateState(macAddress: String, activateState: Int) {
        return withContext(ioDispatcher) {
            Timber.d("updateActivateState: ${LogFilter.hideMac(macAddress)}, $activateState")
            val uuid = macAddressToUuid(macAddress)
            deviceDao.updateActivateState(uuid.mostSignificantBits, uuid.leastSignificantBits, activateState)
        }
    }

    override suspend fun updateConnectKeySerial(macAddress: String, serial: Long) {
        return withContext(ioDispatcher) {
            Timber.d("updateConnectKeySerial: ${LogFilter.hideMac(macAddress)}, $serial")
            val uuid = macAddressToUuid(macAddress)
            deviceDao.updateConnectKeySerial(uuid.mostSignificantBits, uuid.leastSignificantBits, serial)
        }
    }

    override suspend fun updateMiscFlags(uuid: UUID, flags: Array<MiscFlags>) {
        return withContext(ioDispatcher) {
            // Starts from 0L, so the stored value is built only from the flags given, not merged
            // with earlier ones.
            val m = setMiscFlags(0L, *flags)
            deviceDao.updateMiscFlags(uuid.mostSignificantBits, uuid.leastSignificantBits, m)
        }
    }

    override suspend fun insertPrimaryDeviceSync(
        macAddress: String,
        deviceName: String,
        serverName: String
    ): DeviceInfo? {
        return withContext(ioDispatcher) {
            val uuid = macAddressToUuid(macAddress)
            val record =  DeviceRecord(uuid.mostSignificantBits, uuid.leastSignificantBits, macAddress, deviceName, serverName)
            val bondFlags = setBondFlags(0, BondDeviceFlags.SystemBond, BondDeviceFlags.Proprietary)
            // increaseOrders runs before the new row is written at order index 0, all in one
            // transaction, so the reorder and the insert apply together or not at all. The new row
            // gets association id 0.
            db.withTransaction {
                deviceDao.increaseOrders()
                deviceDao.insertDeviceRecord(record)
                deviceDao.insertDeviceOrder(
                    DeviceOrder(
                        record.uuidHigh,
                        record.uuidLow,
                        0,
                        0,
                        bondFlags,
                        0,
                        0, 0, 0, 0, ""
                    )
                )
                deviceDao.primaryDeviceInfo()
            }
            // The value of the transaction block is dropped; this read after the commit is what
            // the method returns.
            deviceDao.primaryDeviceInfo()
        }
    }

    /**
     * Has the same body as setPrimaryCompanionDevice: both pass the MAC-derived key to setPrimary.
     */
    override suspend fun setPrimaryDeviceSync(macAddress: String) =
        withContext(ioDispatcher) {
            val uuid = macAddressToUuid(macAddress)
            deviceDao.setPrimary(uuid.mostSignificantBits, uuid.leastSignificantBits)
        }

    override suspend fun setPrimaryCompanionDevice(macAddress: String) =
        withContext(ioDispatcher) {
            val uuid = macAddressToUuid(macAddress)
            deviceDao.setPrimary(uuid.mostSignificantBits, uuid.leastSignificantBits)
        }

    /**
     * Returns a list of zero or one device, since the key derived from the MAC matches at most one
     * row.
     */
    override suspend fun loadDeviceSync(macAddress: String): List<DeviceInfo> {
        return withContext(ioDispatcher) {
            val result = ArrayList<DeviceInfo>()
            val uuid = macAddressToUuid(macAddress)
            val d = deviceDao.findByUuid(uuid.mostSignificantBits, uuid.leastSignificantBits)
            d?.let { result.add(it) }
            result.toList()
        }
    }

    override suspend fun findDeviceWithServerNameAndDeviceNameSync(serverName: String, deviceName: String): DeviceInfo? {
        return withContext(ioDispatcher) {
            // The DAO takes the server name first; when several rows match, only the first one it
            // returns is used, and null when none match.
            deviceDao.findByServerNameAndDeviceName(serverName, deviceName).firstOrNull()
        }
    }
}
