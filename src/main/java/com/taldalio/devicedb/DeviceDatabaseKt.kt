/*
 * Holds the schema migrations for the device database and small helpers over DeviceInfo. Each
 * migration only adds DeviceOrder columns with NOT NULL defaults, so existing rows keep their data
 * and read zero in the new fields. The flag helpers treat an enum's maskBitOffset as a bit
 * position, with bond flags kept in an Int and misc flags in a Long.
 */
@file:JvmName("DeviceDatabaseKt")

package com.taldalio.devicedb

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.taldalio.common.MiscUtils

import java.util.UUID

val MIGRATION_3_4 = object : Migration(3, 4) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE `DeviceOrder` ADD COLUMN `bondFlags` INTEGER NOT NULL DEFAULT (0) ")
        db.execSQL("ALTER TABLE `DeviceOrder` ADD COLUMN `associationId` INTEGER NOT NULL DEFAULT (0) ")
    }
}

val MIGRATION_4_5 = object : Migration(4, 5) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE `DeviceOrder` ADD COLUMN `miscFlags` INTEGER NOT NULL DEFAULT (0) ")
    }
}

val MIGRATION_5_6 = object : Migration(5, 6) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE `DeviceOrder` ADD COLUMN `connectState` INTEGER NOT NULL DEFAULT (0) ")
        db.execSQL("ALTER TABLE `DeviceOrder` ADD COLUMN `activateState` INTEGER NOT NULL DEFAULT (0) ")
    }
}

val MIGRATION_6_7 = object : Migration(6, 7) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE `DeviceOrder` ADD COLUMN `connectKeySerial` INTEGER NOT NULL DEFAULT (0) ")
        db.execSQL("ALTER TABLE `DeviceOrder` ADD COLUMN `accessToken` TEXT NOT NULL DEFAULT ('') ")
    }
}

/**
 * Returns true only when the flag's bit is set. Proprietary has mask 2, so bondFlags 3 gives true
 * and bondFlags 1 gives false.
 */
fun DeviceInfo.isBondFlagSet(flag: BondDeviceFlags): Boolean {
    val mask = 0x01 shl flag.maskBitOffset
    return (bondFlags and mask) == mask
}

/**
 * ORs in each listed bit. For example, 0 with SystemBond and Proprietary gives 3, and an empty
 * list returns flags unchanged.
 */
fun setBondFlags(flags: Int, vararg flagList: BondDeviceFlags): Int {
    var v = flags
    for (flag in flagList) {
        val mask = 0x01 shl flag.maskBitOffset
        v = v or mask
    }
    return v
}

/**
 * Clears each listed bit. For example, 3 with SystemBond gives 2, and clearing a bit that is
 * already clear changes nothing.
 */
fun unsetBondFlags(flags: Int, vararg flagList: BondDeviceFlags): Int {
    var v = flags
    for (flag in flagList) {
        val mask = 0x01 shl flag.maskBitOffset
        v = v and mask.inv()
    }
    return v
}

/**
 * Uses a Long mask, so bit offsets up to 63 fit.
 */
fun DeviceInfo.isMiscFlagSet(flag: MiscFlags): Boolean {
    val mask = 0x01L shl flag.maskBitOffset
    return (miscFlags and mask) == mask
}

fun setMiscFlags(flags: Long, vararg flagList: MiscFlags): Long {
    var v = flags
    for (flag in flagList) {
        val mask = 0x01L shl flag.maskBitOffset
        v = v or mask
    }
    return v
}

fun DeviceInfo.UUID(): UUID = UUID(uuidHigh, uuidLow)

fun DeviceInfo.displayName(): String =
    MiscUtils.displayName(deviceName, serverName)

/**
 * Compares the two devices by key only; names and order are ignored.
 */
fun DeviceInfo.compareUUID(rhs: DeviceInfo): Boolean =
    UUID() == rhs.UUID()

fun DeviceInfo.dump(): String =
    "${UUID()} $mac, $deviceName, $serverName, $orderIndex"

/**
 * Index 0 is the primary slot, the same rule readPrimaryDevice uses.
 */
fun DeviceInfo.isPrimary(): Boolean =
    orderIndex == 0

fun DeviceInfo.marshal(): DeviceInfoMarshal =
    DeviceInfoMarshal(
        UUID(),
        deviceName,
        serverName,
        orderIndex,
        connectState,
        activateState,
        connectKeySerial,
        accessToken
    )

/**
 * Bits outside the known entries are dropped. For example, 2 yields Proprietary alone, and 0
 * yields an empty set.
 */
fun readBondFlags(flags: Int): Set<BondDeviceFlags> =
    buildList {
        for (bit in BondDeviceFlags.entries) {
            val mask = 0x01 shl bit.maskBitOffset
            if (flags and mask == mask) {
                add(bit)
            }
        }
    }.toSet()
