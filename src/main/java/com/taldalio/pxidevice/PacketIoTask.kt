/*
 * Sends one packet's fragments over GATT and reports each fragment's result to the packet. send
 * writes the fragment at the packet's completed count, and complete raises that count. Once
 * completeFlag is set by cancel, error or the last complete, later calls only log.
 */
package com.taldalio.pxidevice

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothStatusCodes
import android.os.Build
import com.taldalio.common.BleUtility
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.e
import com.taldalio.common.shortCodeFromUuid
import java.nio.ByteBuffer
import java.util.UUID
import timber.log.Timber

class PacketIoTask(
   internal val packet: BtPacket,
) {
   internal var completeFlag: Boolean = false
}

suspend fun PacketIoTask.cancel() {
   if (completeFlag == false) {
      completeFlag = true

      packet.complete(LeCmdResult.Cancel)
   }
   else {
      Timber.tag("pkt").e("resource leakage?")
   }

}

// Counts one more written fragment of the packet and reports it.
suspend fun PacketIoTask.complete(uuid: UUID) : CompleteResult  {
   if (completeFlag == false) {
      // The count is raised before isDone is asked, so the check sees this fragment, and Ok is
      // still reported on the call that sets the flag.
      packet.completeCounter++

      if (packet.isDone()) {
         completeFlag = true
      }

      packet.complete(LeCmdResult.Ok)
   }
   else {
      Timber.tag("pkt").e("resource leakage?")
   }

   // Returns Ok even when the flag was already set and nothing was counted.
   return CompleteResult.Ok
}

suspend fun PacketIoTask.error() {
   if (completeFlag == false) {
      completeFlag = true

      packet.complete(LeCmdResult.Error)
   }
   else {
      Timber.tag("pkt").e("resource leakage?")
   }
}

suspend fun PacketIoTask.isDone() : Boolean {
   return packet.isDone()
}

// Writes the packet's next pending fragment to its characteristic.
@SuppressLint("MissingPermission")
fun PacketIoTask.send(bluetoothGatt: BluetoothGatt) : IoResult {
   // A missing service or characteristic gives Error, not Retry.
   var service: BluetoothGattService? = bluetoothGatt.getService(BleUtility.UUID_SERVICE_PXIGO)

   if (service == null) {
      d(Tags.Gatt, "GATT service ${shortCodeFromUuid(BleUtility.UUID_SERVICE_PXIGO)} null")
      return IoResult.Error
   }

   val uuid: UUID = packet.uuid
   val characteristic: BluetoothGattCharacteristic? = service.getCharacteristic(uuid)
   if (characteristic == null) {
      d(Tags.Gatt, "characteristic ${shortCodeFromUuid(uuid)} null")
      return IoResult.Error
   }

   // The index is the number of fragments already completed, so after two complete calls values[2]
   // is written.
   val byteBuffer: ByteBuffer = packet.values[packet.completeCounter]
   // array() returns the whole backing array, ignoring position and limit, and it throws outside
   // the try blocks below for read-only or non-array buffers.
   val bytes: ByteArray? = byteBuffer.array()
   if (bytes == null) {
      return IoResult.Error
   }

   // API 33 and later pass the bytes and write type in the call, while older releases stage the
   // value on the characteristic first.
   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      try {
         val r = bluetoothGatt.writeCharacteristic(characteristic, bytes, characteristic.writeType)

         // A status other than success means the write did not start, so the caller gets Retry,
         // while a thrown exception gives Error.
         if (r != BluetoothStatusCodes.SUCCESS) {
            d(Tags.Gatt, "write characteristic fail, retry again")
            return IoResult.Retry
         }
      }
      catch (ex: java.lang.Throwable) {
         e(Tags.Gatt, ex, "write characteristic fail")

         return IoResult.Error
      }
   }
   else {
      if (characteristic.setValue(bytes) == false) {
         e(Tags.Gatt, "internal error")
         return IoResult.Error
      }

      try {
         val writeCharacteristicResult: Boolean = bluetoothGatt.writeCharacteristic(characteristic)

         if (writeCharacteristicResult == false) {
            d(Tags.Gatt, "write characteristic fail, retry again")
            return IoResult.Retry
         }
      }
      catch (ex: java.lang.Throwable) {
         e(Tags.Gatt, ex, "write characteristic fail")

         return IoResult.Error
      }
   }

   // Ok only means the write was started, and its outcome comes later through the GATT callback.
   return IoResult.Ok
}
