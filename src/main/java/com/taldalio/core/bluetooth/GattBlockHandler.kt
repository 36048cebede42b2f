/*
 * Applies each command block from a device's GATT event stream to the state held by
 * BtDeviceWrapper. A CommandBlockScope block starts the link: it completes the shared deferred,
 * installs a new callback and opens the GATT connection. The other blocks drive the session. A
 * connect starts service discovery, and discovery starts descriptor enabling. OnReady moves the
 * phase to Ready, after which WritePackData is sent rather than refused. A disconnect resets the
 * phase and empties the write queue. Fields such as connectState, connectKey, gattServiceDiscover
 * and gattEnableDescriptor carry state from one block to the next.
 */
package com.taldalio.core.bluetooth

import S5.q_2
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.Context
import androidx.lifecycle.lifecycleScope
import com.taldalio.common.BleUtility
import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.e
import com.taldalio.common.i
import com.taldalio.common.w
import com.taldalio.common.shortCodeFromUuid
import com.taldalio.core.toTagWithName
import com.taldalio.log_utils.LogFilter
import com.taldalio.pxidevice.BtPhase
import com.taldalio.pxidevice.LeCmdResult
import com.taldalio.pxidevice.complete
import com.taldalio.pxidevice.cancel
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import w6.t_2
import w6.u_2

internal suspend fun BtDeviceWrapper.handleGattBlock(
    block: CommandBlock,
    deferred: CompletableDeferred<u_2>,
    serialNumber: Int,
    context: Context,
    useAutoConnect: Boolean,
    property: ConnectionProperty
) {
    if (block is CommandBlockScope) {
        // complete returns true only for the first scope block, so only that one opens a
        // connection; a later scope block takes the else branch instead.
        if (deferred.complete(block.scope)) {
            val callback = GoBluetoothGattCallback(serialNumber, block.scope)
            gattCallback = callback
            // The callback is stored and initialized before connectGatt is called, so the wrapper
            // already holds it when the link opens.
            callback.init()
            bluetoothDevice.connectGatt(
                context,
                useAutoConnect,
                callback,
                BluetoothDevice.TRANSPORT_LE
            ).also {
                bluetoothGatt = it
            }
            connectionProperty = property
        } else {
            (block.scope as t_2).b(null)
        }
        return
    }

    when (block) {
        is ConnectionStateChange -> {
            if (block.newState == BluetoothProfile.STATE_CONNECTED) {
                // A repeated STATE_CONNECTED is logged and dropped, so discovery is not started
                // twice and the connect key is not renewed.
                if (connectState == block.newState) {
                    w(Tags.Gatt, "detect multiple connect event, ${LogFilter.hideMac(macAddress)}")
                    return
                }
                connectState = block.newState
                //update connect info
                connectKey = ConnectKey(macAddress, BtDeviceWrapper.serialBuilder.incrementAndGet())
                infoPool.insert(connectKey, bluetoothDevice)
                d(Tags.Gatt, "[${LogFilter.hideMac(connectKey.toTagWithName(infoPool))}] gatt connect, ${LogFilter.hideMac(macAddress)}")
                //start gatt service discover
                val discover = GattServiceDiscover(block.gatt)
                gattServiceDiscover = discover
                // A new SupervisorJob in the context becomes the parent of this coroutine in place
                // of the lifecycle scope's job.
                lifecycleOwner.lifecycleScope.launch(Dispatchers.Main + SupervisorJob()) {
                    discoverServicesJob(discover)
                }
            } else {
                // A disconnect counts as expected only when a connection existed before (serial
                // above 0) and the state really changes. Serial 0 on a first attempt, or a
                // repeated disconnected state, yields true and is logged as an error.
                val maybeException = when {
                    connectKey.serial > 0L && connectState != block.newState ->
                        false
                    else -> {
                        e(Tags.Gatt, "[${LogFilter.hideMac(macAddress)}] initial connect received an unexpected exception, ${connectKey.serial}, $connectState")
                        true
                    }
                }
                // The same flag is stored here and is also reported in DisconnectInfo below.
                supervisorTimeoutFlag = maybeException
                connectState = block.newState
                d(Tags.Gatt, "[${LogFilter.hideMac(connectKey.toTagWithName(infoPool))}] gatt disconnect, ${LogFilter.hideMac(macAddress)}, $maybeException")

                //clear data queue
                setBtPhase(BtPhase.NotReady)
                cancelRetryTimer()
                // Pending packets are cancelled before the queue is cleared, so no caller is left
                // waiting on a write that will never go out.
                queue.forEach { it.cancel() }
                queue.clear()
                clear("loop")
                bluetoothDeviceCallback.onDisconnect(
                    connectKey.copy(),
                    property,
                    DisconnectInfo(block.status, maybeException)
                )
            }
        }
        is OnReady -> {
            // Once the device is ready, the descriptor helper has done its work, so it is closed
            // and dropped.
            gattEnableDescriptor?.also {
                gattEnableDescriptor = null
                it.close()
            }
            setBtPhase(BtPhase.Ready)
            bluetoothDeviceCallback.onReady(block.key, property)
        }
        is ServicesDiscovered -> {
            gattServiceDiscover?.also {
                gattServiceDiscover = null
                it.close()
            }
            // If enabling is already under way, a repeated discovery event starts nothing more; a
            // missing cChannel also returns early.
            if (gattEnableDescriptor != null) return
            d(Tags.Gatt, "[${LogFilter.hideMac(connectKey.toTagWithName(infoPool))}] ServicesDiscovered")
            val descriptor = GattEnableDescriptor(block.gatt, connectKey, cChannel ?: return)
            gattEnableDescriptor = descriptor
            lifecycleOwner.lifecycleScope.launch(Dispatchers.Main + SupervisorJob()) {
                enableDescriptorJob(descriptor)
            }
        }
        is OnMtuChanged -> {
            bluetoothDeviceCallback.onMtuChanged(connectKey, block.mtu, block.status)
        }
        is OnDescriptorWrite -> {
            i(Tags.Gatt, "OnDescriptorWrite")
            // Descriptor results are forwarded only while enabling is in progress; otherwise they
            // are logged as a failure.
            gattEnableDescriptor?.also {
                val okBlock = DescriptorResponseOk(block.gatt, block.uuid, block.status)
                it.onDescriptorWrite(okBlock)
            } ?: run {
                e(Tags.Gatt, "[${LogFilter.hideMac(macAddress)}] fail ${block.uuid.shortCodeFromUuid()}, ${BleUtility.dumpGattStatus(block.status)}")
            }
        }
        is OnConnectionUpdated -> {
            // The timeout is counted in 10 ms units and is kept in milliseconds. For example, 0x0a
            // gives 100 and 0xc80 (3200) gives 32000. Any value outside that range falls back to
            // 32000.
            supervisorTimeout = when (block.timeout) {
                in 0x0a..0xc80 -> 10L * block.timeout
                else -> 32000L
            }
        }
        is OnCharacteristicChanged -> {
            (q_2.v(block.value) as ByteArray?)?.also {
                bluetoothDeviceCallback.onMessageRead(connectKey, block.uuid, it)
            }
        }
        is OnCharacteristicWrite -> {
            onWriteResponse(cChannel!!, block.gatt, block.uuid, block.status)
        }
        is WritePackData -> when (btPhase) {
            BtPhase.Ready -> {
                bluetoothGatt?.also {
                    sendPack(cChannel!!, it, block.packet)
                } ?: run {
                    block.packet.complete(LeCmdResult.NotReady)
                }
            }
            BtPhase.NotReady -> {
                e(Tags.Gatt, "NotReady")
                block.packet.complete(LeCmdResult.NotReady)
            }
        }
        is WritePackRetry -> {
            // A retry does nothing when no gatt is held.
            bluetoothGatt?.also { gatt ->
                sendNext(cChannel!!, gatt)
            }
        }
    }
}
