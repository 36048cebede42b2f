/*
 * Decides whether a BLE scan result advertises the given service UUID.
 */
@file:JvmName("DeviceScanServiceKt")

package com.taldalio.scanhelper

import timber.log.Timber

import android.annotation.SuppressLint
import android.bluetooth.le.ScanResult
import java.util.UUID

@SuppressLint("MissingPermission")
internal fun parseScanResultNew(deviceUuid: UUID, scanResult: ScanResult): Boolean {
    DeviceScanService.TAG.let {
        Timber.tag(it)
        Timber.d("ScanAndPairing RSSI: ${scanResult.rssi}")
    }

    // Any missing record, device, UUID list or raw bytes, or raw data shorter than 21 bytes,
    // rejects the result before UUIDs are compared.
    val scanRecord = scanResult.scanRecord
    if (scanRecord == null) return false
    if (scanResult.device == null) return false
    scanRecord.let {
        if (it.serviceUuids == null) return false
        if (it.bytes == null) return false
        if (it.bytes!!.size < 21) return false
    }

    scanRecord.serviceUuids?.forEach {
        if (it == null) return@forEach
        if (deviceUuid == it.uuid) return true
    }

    return false
}
