/*
 * Room data access for devices stored as a DeviceRecord row and a DeviceOrder row that share the
 * key pair uuidHigh/uuidLow. The read queries inner-join the two tables into DeviceInfo, so a
 * device missing either row is not returned. DeviceOrder.orderIndex holds each device's position,
 * and index 0 is what readPrimaryDevice treats as primary. addDevice, setPrimary and deleteDevice
 * each read the device's current index first, because the bulk increase and decrease updates use
 * that value as their bound. The single-column update and load methods touch one field of one row
 * and leave ordering alone.
 */
package com.taldalio.devicedb

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

import com.taldalio.common.Tags
import com.taldalio.common.w

@Dao
abstract class DeviceDao {
    /**
     * Raises every existing index by one, then inserts the record and an order row whose numeric
     * fields are all zero, so the new device takes index 0. For example, indices 0 and 1 become 1
     * and 2, and the new device is 0. Both inserts use REPLACE, so an existing key has its rows
     * overwritten. The returned value comes from primaryDeviceInfo, which looks up the row at
     * index count minus one, not the row at index 0.
     */
    open fun addDevice(deviceRecord: DeviceRecord): DeviceInfo {
        increaseOrders()

        insertDeviceRecord(deviceRecord)
        insertDeviceOrder(
            DeviceOrder(
                deviceRecord.uuidHigh,
                deviceRecord.uuidLow,
                0, 0, 0, 0, 0L, 0, 0, 0, ""
            )
        )

        return primaryDeviceInfo()
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertDeviceRecord(deviceRecord: DeviceRecord)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertDeviceOrder(deviceOrder: DeviceOrder)

    /**
     * Returns every joined device in position order, index 0 first.
     */
    @Transaction
    @Query("SELECT A.*, B.orderIndex, B.flags FROM DeviceRecord AS A, DeviceOrder AS B WHERE A.uuidHigh = B.uuidHigh AND A.uuidLow = B.uuidLow ORDER BY B.orderIndex")
    abstract fun readDeviceInfo(): List<DeviceInfo>

    /**
     * Writes flags on the matching DeviceOrder row, then decrements every orderIndex greater than
     * this device's index. Does nothing when no DeviceRecord has the key.
     */
    @Transaction
    open fun setFlags(uuidHigh: Long, uuidLow: Long, flags: Int) {
        val records = loadByUuid(uuidHigh, uuidLow)
        if (records.isEmpty()) {
            return
        }

        // Only the first record is used when several share the key; the warning just logs how many
        // there are.
        if (records.size > 1) {
            w(
                Tags.Database,
                "Multiple devices. (${records.size})"
            )
        }

        val orderIndex = loadOrderIndex(records[0].uuidHigh, records[0].uuidLow)
        updateFlags(uuidHigh, uuidLow, flags)
        updateOrders(orderIndex)
    }

    @Transaction
    open fun deleteDevice(uuidHigh: Long, uuidLow: Long) {
        val records = loadByUuid(uuidHigh, uuidLow)
        if (records.isEmpty()) {
            return
        }

        if (records.size > 1) {
            w(
                Tags.Database,
                "Multiple devices. (${records.size})"
            )
        }

        // The index must be read before delete removes the row, because updateOrders uses it to
        // close the gap. For example, with A0, B1 and C2, deleting B leaves A0 and C1.
        val orderIndex = loadOrderIndex(records[0].uuidHigh, records[0].uuidLow)

        delete(DeviceKey(uuidHigh, uuidLow))
        updateOrders(orderIndex)
    }

    @Transaction
    open fun setPrimary(uuidHigh: Long, uuidLow: Long): Boolean {
        val records = loadByUuid(uuidHigh, uuidLow)
        // Returns false without changing anything when no DeviceRecord has this key.
        if (records.isEmpty()) {
            w(Tags.Database, "Record not found. ($uuidHigh)")
            return false
        }

        if (records.size > 1) {
            w(
                Tags.Database,
                "Multiple devices. (${records.size})"
            )
        }

        val deviceRecord = records[0]
        val orderIndex =
            loadOrderIndex(deviceRecord.uuidHigh, deviceRecord.uuidLow)

        // Only rows in front of the device move back by one, and rows behind it keep their index.
        // For example, with A0, B1 and C2, setPrimary(C) gives C0, A1 and B2, while setPrimary(A)
        // shifts nothing.
        increaseOrders(orderIndex)
        updatePrimaryOrder(deviceRecord.uuidHigh, deviceRecord.uuidLow)

        return true
    }

    @Query("UPDATE DeviceOrder SET flags = :flags WHERE uuidHigh = :uuidHigh AND uuidLow = :uuidLow")
    abstract fun updateFlags(uuidHigh: Long, uuidLow: Long, flags: Int)

    @Query("UPDATE DeviceOrder SET bondFlags = :bondFlags WHERE uuidHigh = :uuidHigh AND uuidLow = :uuidLow")
    abstract fun updateBondFlags(uuidHigh: Long, uuidLow: Long, bondFlags: Int)

    @Query("UPDATE DeviceOrder SET miscFlags = :flagValue WHERE uuidHigh = :uuidHigh AND uuidLow = :uuidLow")
    abstract fun updateMiscFlags(uuidHigh: Long, uuidLow: Long, flagValue: Long)

    @Query("UPDATE DeviceOrder SET connectState = :connectState WHERE uuidHigh = :uuidHigh AND uuidLow = :uuidLow")
    abstract fun updateConnectState(uuidHigh: Long, uuidLow: Long, connectState: Int)

    @Query("UPDATE DeviceOrder SET connectKeySerial = :connectKeySerial WHERE uuidHigh = :uuidHigh AND uuidLow = :uuidLow")
    abstract fun updateConnectKeySerial(uuidHigh: Long, uuidLow: Long, connectKeySerial: Long)

    @Query("UPDATE DeviceOrder SET activateState = :activateState WHERE uuidHigh = :uuidHigh AND uuidLow = :uuidLow")
    abstract fun updateActivateState(uuidHigh: Long, uuidLow: Long, activateState: Int)

    @Query("UPDATE DeviceOrder SET accessToken = :accessToken WHERE uuidHigh = :uuidHigh AND uuidLow = :uuidLow")
    abstract fun updateAccessToken(uuidHigh: Long, uuidLow: Long, accessToken: String)

    @Query("SELECT activateState FROM DeviceOrder WHERE uuidHigh = :uuidHigh AND uuidLow = :uuidLow")
    abstract fun loadDeviceActivateState(uuidHigh: Long, uuidLow: Long): Int

    @Query("SELECT connectKeySerial FROM DeviceOrder WHERE uuidHigh = :uuidHigh AND uuidLow = :uuidLow")
    abstract fun loadDeviceConnectKeySerial(uuidHigh: Long, uuidLow: Long): Long

    @Query("SELECT accessToken FROM DeviceOrder WHERE uuidHigh = :uuidHigh AND uuidLow = :uuidLow")
    abstract fun loadDeviceAccessToken(uuidHigh: Long, uuidLow: Long): String

    @Query("SELECT connectState FROM DeviceOrder WHERE uuidHigh = :uuidHigh AND uuidLow = :uuidLow")
    abstract fun loadDeviceConnectState(uuidHigh: Long, uuidLow: Long): Int

    @Transaction
    @Query("SELECT A.*, B.orderIndex, B.flags FROM DeviceRecord AS A, DeviceOrder AS B WHERE A.uuidHigh = B.uuidHigh AND A.uuidLow = B.uuidLow AND B.orderIndex = 0")
    abstract fun readPrimaryDevice(): DeviceInfo?

    @Query("SELECT * FROM DeviceRecord WHERE uuidHigh = :uuidHigh AND uuidLow = :uuidLow")
    abstract fun loadByUuid(uuidHigh: Long, uuidLow: Long): List<DeviceRecord>

    /**
     * Runs the same query as loadOrderIndex but returns null when no order row exists for the key.
     */
    @Query("SELECT orderIndex FROM DeviceOrder WHERE uuidHigh = :uuidHigh AND uuidLow = :uuidLow")
    abstract fun findOrderIndex(uuidHigh: Long, uuidLow: Long): Int?

    @Query("SELECT orderIndex FROM DeviceOrder WHERE uuidHigh = :uuidHigh AND uuidLow = :uuidLow")
    abstract fun loadOrderIndex(uuidHigh: Long, uuidLow: Long): Int

    /**
     * Matches both names exactly and returns null when no device matches.
     */
    @Query("SELECT A.*, B.orderIndex, B.flags FROM DeviceRecord AS A, DeviceOrder AS B WHERE A.uuidHigh = B.uuidHigh AND A.uuidLow = B.uuidLow AND A.deviceName = :dongleName AND A.serverName = :serverName")
    abstract fun loadDeviceWithName(dongleName: String, serverName: String): DeviceInfo?

    @Transaction
    @Query("SELECT A.*, B.orderIndex, B.flags FROM DeviceRecord AS A, DeviceOrder AS B WHERE A.uuidHigh = B.uuidHigh AND A.uuidLow = B.uuidLow AND A.uuidHigh = :uuidHigh AND A.uuidLow = :uuidLow")
    abstract fun findByUuid(uuidHigh: Long, uuidLow: Long): DeviceInfo?

    @Transaction
    @Query("SELECT A.*, B.orderIndex, B.flags FROM DeviceRecord AS A, DeviceOrder AS B WHERE A.uuidHigh = B.uuidHigh AND A.uuidLow = B.uuidLow AND A.uuidHigh = :uuidHigh AND A.uuidLow = :uuidLow AND B.bondFlags != 0")
    abstract fun loadDeviceInfoWithFlags(uuidHigh: Long, uuidLow: Long): List<DeviceInfo>

    @Transaction
    @Query("SELECT A.*, B.orderIndex, B.flags FROM DeviceRecord AS A, DeviceOrder AS B WHERE A.uuidHigh = B.uuidHigh AND A.uuidLow = B.uuidLow AND A.serverName = :serverName AND A.deviceName = :deviceName")
    abstract fun findByServerNameAndDeviceName(serverName: String, deviceName: String): List<DeviceInfo>

    /**
     * Counts joined devices whose bondFlags are nonzero, so order rows without a DeviceRecord are
     * not counted.
     */
    @Query("SELECT COUNT(B.bondFlags) FROM DeviceRecord AS A, DeviceOrder AS B WHERE A.uuidHigh = B.uuidHigh AND A.uuidLow = B.uuidLow AND B.bondFlags != 0")
    abstract fun countFlags(): Int

    @Query("SELECT COUNT(uuidHigh) FROM DeviceRecord")
    abstract fun readDeviceCount(): Int

    /**
     * Looks for the device whose index equals the DeviceOrder row count minus one, and only if its
     * flags are 0. With indices 0, 1 and 2 it looks for index 2. Order rows without a DeviceRecord
     * still add to the count.
     */
    @Transaction
    @Query("SELECT A.*, B.orderIndex, B.flags FROM DeviceRecord AS A, DeviceOrder AS B WHERE A.uuidHigh = B.uuidHigh AND A.uuidLow = B.uuidLow AND B.orderIndex = (SELECT COUNT(orderIndex) FROM DeviceOrder) - 1 AND B.flags = 0 LIMIT 1")
    abstract fun primaryDeviceInfo(): DeviceInfo

    /**
     * Returns null both when no device holds the index and when the device holding it has nonzero
     * flags.
     */
    @Transaction
    @Query("SELECT A.*, B.orderIndex, B.flags FROM DeviceRecord AS A, DeviceOrder AS B WHERE A.uuidHigh = B.uuidHigh AND A.uuidLow = B.uuidLow AND B.orderIndex = :orderIndex AND B.flags = 0 LIMIT 1")
    abstract fun findDeviceWithOrderIndex(orderIndex: Int): DeviceInfo?

    @Query("SELECT COUNT(orderIndex) FROM DeviceOrder")
    abstract fun lastOrderIndex(): Int

    @Delete
    abstract fun delete(vararg deviceKeys: DeviceKey)

    /**
     * Raises every index by one; addDevice calls this before inserting at index 0.
     */
    @Transaction
    @Query("UPDATE DeviceOrder SET orderIndex = orderIndex + 1")
    abstract fun increaseOrders()

    /**
     * Raises only indices strictly below toOrderIndex, so the row at that index and every row
     * after it stay put.
     */
    @Transaction
    @Query("UPDATE DeviceOrder SET orderIndex = orderIndex + 1 WHERE orderIndex < :toOrderIndex")
    abstract fun increaseOrders(toOrderIndex: Int)

    /**
     * Lowers only indices strictly above orderIndex, which closes a gap left at that position.
     */
    @Transaction
    @Query("UPDATE DeviceOrder SET orderIndex = orderIndex - 1 WHERE orderIndex > :orderIndex")
    abstract fun updateOrders(orderIndex: Int)

    @Transaction
    @Query("UPDATE DeviceOrder SET orderIndex = 0 WHERE uuidHigh = :uuidHigh AND uuidLow = :uuidLow")
    abstract fun updatePrimaryOrder(uuidHigh: Long, uuidLow: Long)

    @Transaction
    @Query("UPDATE DeviceRecord SET deviceName = :deviceName WHERE uuidHigh = :uuidHigh AND uuidLow = :uuidLow")
    abstract fun updateDeviceName(uuidHigh: Long, uuidLow: Long, deviceName: String)

    @Transaction
    @Query("UPDATE DeviceRecord SET serverName = :serverName WHERE uuidHigh = :uuidHigh AND uuidLow = :uuidLow")
    abstract fun updateServerName(uuidHigh: Long, uuidLow: Long, serverName: String)

    /**
     * Deletes only the DeviceRecord row. The DeviceOrder row and every index stay as they are, and
     * the joined reads stop returning this device.
     */
    @Transaction
    @Query("DELETE FROM DeviceRecord WHERE uuidHigh = :uuidHigh AND uuidLow = :uuidLow")
    abstract fun removeDeviceRecordWithFlags(uuidHigh: Long, uuidLow: Long)

    /**
     * Returns devices with any bond flag set, in position order.
     */
    @Transaction
    @Query("SELECT A.*, B.orderIndex, B.flags FROM DeviceRecord AS A, DeviceOrder AS B WHERE A.uuidHigh = B.uuidHigh AND A.uuidLow = B.uuidLow AND B.bondFlags != 0 ORDER BY B.orderIndex")
    abstract fun loadDeviceInfosWithFlags(): List<DeviceInfo>
}
