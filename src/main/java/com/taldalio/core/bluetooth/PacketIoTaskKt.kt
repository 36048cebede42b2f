/*
 * Extension functions drive a PacketIoTask. send writes the packet's current chunk,
 * packet.values[completeCounter], to its characteristic in the PXIGO service and returns Ok, Retry
 * or Error. complete advances completeCounter but sets completeFlag only once packet.isDone, so
 * send can be called again for the next chunk. cancel and error set the flag at once. After the
 * flag is set, all three reporting functions log instead of calling packet.complete again.
 */
@file:JvmName("PacketIoTaskKt")

package com.taldalio.core.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothStatusCodes
import android.os.Build

import com.taldalio.common.BleUtility
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.e
import com.taldalio.common.shortCodeFromUuid
import com.taldalio.pxidevice.CompleteResult
import com.taldalio.pxidevice.IoResult
import com.taldalio.pxidevice.LeCmdResult

import timber.log.Timber

import java.util.UUID

internal suspend fun PacketIoTask.cancel() {
	if (!completeFlag) {
		completeFlag = true
		packet.complete(LeCmdResult.Cancel)
	}
	else {
		Timber.tag("pkt")
		Timber.e("resource leakage?")
	}
}

/**
 * Counts one finished write of the packet and reports it as Ok.
 */
internal suspend fun PacketIoTask.complete(uuid: UUID): CompleteResult {
	if (!completeFlag) {
		packet.completeCounter++
		if (packet.isDone) {
			completeFlag = true
		}
		packet.complete(LeCmdResult.Ok)
	}
	else {
		Timber.tag("pkt")
		Timber.e("resource leakage?")
	}
	return CompleteResult.Ok
}

internal suspend fun PacketIoTask.error() {
	if (!completeFlag) {
		completeFlag = true
		packet.complete(LeCmdResult.Error)
	}
	else {
		Timber.tag("pkt")
		Timber.e("resource leakage?")
	}
}

internal suspend inline fun PacketIoTask.isDone(): Boolean {
	return packet.isDone
}

@SuppressLint("MissingPermission")
internal fun PacketIoTask.send(bluetoothGatt: BluetoothGatt): IoResult {
	val service = bluetoothGatt.getService(BleUtility.UUID_SERVICE_PXIGO)
	if (service == null) {
		Tags.Gatt.d("GATT service ${shortCodeFromUuid(BleUtility.UUID_SERVICE_PXIGO)} null")
		return IoResult.Error
	}
	val uuid = packet.uuid
	val chara = service.getCharacteristic(uuid)
	if (chara == null) {
		Tags.Gatt.d("characteristic ${shortCodeFromUuid(uuid)} null")
		return IoResult.Error
	}
	// completeCounter picks which chunk goes out; a null array() ends the attempt with Error.
	val bytes = packet.values[packet.completeCounter].array() ?: return IoResult.Error
	// On API 33 and later, the byte-array writeCharacteristic returns a status code, and anything
	// other than SUCCESS is reported as Retry rather than Error.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
		return try {
			if (bluetoothGatt.writeCharacteristic(chara, bytes, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT) != BluetoothStatusCodes.SUCCESS) {
				Tags.Gatt.d("write characteristic fail, retry again")
				return IoResult.Retry
			}
			IoResult.Ok
		} catch (e: Throwable) {
			Tags.Gatt.e(e, "write characteristic fail")
			IoResult.Error
		}
	}

	// Older APIs need the bytes stored on the characteristic first; writeCharacteristic then
	// returns a boolean, and false maps to Retry.
	if (!chara.setValue(bytes)) {
		Tags.Gatt.e("internal error")
		return IoResult.Error
	}
	try {
		if (!bluetoothGatt.writeCharacteristic(chara)) {
			Tags.Gatt.d("write characteristic fail, retry again")
			return IoResult.Retry
		}
	}
	catch (e: Throwable) {
		Tags.Gatt.e(e, "write characteristic fail")
		return IoResult.Error
	}
	return IoResult.Ok
}
