/*
 * Applies each GATT-related CommandBlock to the shared BtDeviceWrapper state. The first
 * CommandBlockScope completes deferred and opens the LE connection. Connect events mint a
 * ConnectKey and launch service discovery. ServicesDiscovered closes the discoverer and launches
 * descriptor enabling. OnReady closes that step and sets the phase to Ready, which WritePackData
 * needs before it sends anything. A disconnect tears down the phase, the retry timer and the
 * queued loops, then reports DisconnectInfo to the device callback.
 */
package com.taldalio.core.bluetooth

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.Context

import com.taldalio.common.BleUtility
import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.e
import com.taldalio.common.i
import com.taldalio.common.shortCodeFromUuid
import com.taldalio.core.toTagWithName
import com.taldalio.log_utils.LogFilter
import com.taldalio.pxidevice.BtPhase
import com.taldalio.pxidevice.LeCmdResult

import java.nio.ByteBuffer

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal class InitGattCommandHandler(
    private val deferred: CompletableDeferred<MessageScope?>,
    private val serialNumber: Int,
    private val wrapper: BtDeviceWrapper,
    private val context: Context,
    private val useAutoConnect: Boolean,
    private val property: ConnectionProperty,
    private val launchScope: CoroutineScope
) {
    suspend operator fun invoke(command: CommandBlock) {
        when (command) {
            is CommandBlockScope -> {
                // complete returns true only for the first caller, so only one scope opens a GATT
                // connection; any later scope is closed instead.
                if (deferred.complete(command.scope)) {
                    val bluetoothGattCallback = GoBluetoothGattCallback(serialNumber, command.scope)
                    // The callback is stored and initialised before connectGatt is called, so the
                    // wrapper already holds it when the connection starts.
                    wrapper.gattCallback = bluetoothGattCallback
                    bluetoothGattCallback.init()
                    wrapper.bluetoothGatt =
                        wrapper.bluetoothDevice.connectGatt(
                            context, useAutoConnect,
                            bluetoothGattCallback, BluetoothDevice.TRANSPORT_LE
                        )
                    wrapper.connectionProperty = property
                } else {
                    command.scope.close()
                }
            }
            is ConnectionStateChange -> {
                if (command.newState == BluetoothProfile.STATE_CONNECTED) {
                    // A repeated STATE_CONNECTED is ignored, so a duplicate event cannot mint a
                    // second ConnectKey or launch a second discovery.
                    if (wrapper.connectState == command.newState) {
                        d(Tags.Gatt, "detect multiple connect event, " + LogFilter.hideMac(wrapper.macAddress))
                        return
                    }
                    wrapper.connectState = command.newState

                    // Each connection takes a new serial from the shared counter, for example 5 on
                    // one connect and 6 on the next, so keys from different connections never
                    // compare equal.
                    wrapper.connectKey =
                        ConnectKey(wrapper.macAddress, BtDeviceWrapper.serialBuilder.incrementAndGet())
                    wrapper.infoPool.insert(wrapper.connectKey, wrapper.bluetoothDevice)

                    d(
                        Tags.Gatt, "[${LogFilter.hideMac(wrapper.connectKey.toTagWithName(wrapper.infoPool))}] gatt connect, " +
                                LogFilter.hideMac(wrapper.macAddress)
                    )
                    val discover = wrapper.GattServiceDiscover(command.gatt)
                    wrapper.gattServiceDiscover = discover
                    // The explicit SupervisorJob replaces the scope's job as the coroutine's
                    // parent; ServicesDiscovered later detaches and closes this discoverer.
                    wrapper.lifecycleScope.launch(Dispatchers.Default + SupervisorJob()) {
                        discover.discover()
                    }
                } else {
                    // A disconnect before any connection was established, or without a state change, is unexpected
                    val unexpected = if (wrapper.connectKey.serial>0 && wrapper.connectState != command.newState) {
                        false
                    } else {
                        e(
                            Tags.Gatt,
                            "[${LogFilter.hideMac(wrapper.macAddress)}] initial connect received an unexpected exception, ${wrapper.connectKey.serial}, ${wrapper.connectState}"
                        )
                        true
                    }
                    // For example, serial 3 with connectState CONNECTED gives false. Serial 0, or
                    // a second disconnect carrying the same state, gives true and is logged as an
                    // error.
                    wrapper.supervisorTimeoutFlag = unexpected
                    wrapper.connectState = command.newState

                    d(
                        Tags.Gatt,
                        "[${LogFilter.hideMac(
                            wrapper.connectKey.toTagWithName(wrapper.infoPool)
                        )}] " +
                                "gatt disconnect, ${LogFilter.hideMac(wrapper.macAddress)}, $unexpected"
                    )
                    // The phase goes NotReady first, so WritePackData completes NotReady instead
                    // of sending. Then the retry timer, the queued loops and the queue are cleared
                    // before the callback hears of the disconnect.
                    wrapper.setBtPhase(BtPhase.NotReady)
                    wrapper.cancelRetryTimer()
                    for (loop in wrapper.queue) {
                        loop.cancel()
                    }
                    wrapper.queue.clear()
                    wrapper.clear("loop")
                    wrapper.bluetoothDeviceCallback.invoke()
                        .onDisconnect(
                            wrapper.connectKey.copy(),
                            property,
                            DisconnectInfo(command.status, unexpected)
                        )
                }
            }
            is OnReady -> {
                // Descriptor enabling is done once ready, so the step is detached before close,
                // and a later ServicesDiscovered is no longer blocked by it.
                wrapper.gattEnableDescriptor?.let {
                    wrapper.gattEnableDescriptor = null
                    it.close()
                }
                wrapper.setBtPhase(BtPhase.Ready)
                wrapper.bluetoothDeviceCallback.invoke().onReady(command.key, property)
            }
            is ServicesDiscovered -> {
                wrapper.gattServiceDiscover?.let {
                    wrapper.gattServiceDiscover = null
                    it.close()
                }
                // While a descriptor step exists, a repeated ServicesDiscovered starts no second
                // one.
                if (wrapper.gattEnableDescriptor != null)
                    return
                d(Tags.Gatt,"[${LogFilter.hideMac(wrapper.connectKey.toTagWithName(wrapper.infoPool))}] ServicesDiscovered")
                // Without cChannel, no descriptor step is started.
                val descriptor = wrapper.cChannel ?: return
                val enableDescriptor = wrapper.GattEnableDescriptor(command.gatt, wrapper.connectKey, descriptor)
                wrapper.gattEnableDescriptor = enableDescriptor
                wrapper.lifecycleScope.launch(Dispatchers.Default + SupervisorJob()) {
                    enableDescriptor.start()
                }
            }
            is OnMtuChanged -> {
                wrapper.bluetoothDeviceCallback.invoke().onMtuChanged(wrapper.connectKey, command.mtu, command.status)
            }
            is OnDescriptorWrite -> {
                i(Tags.Gatt, "OnDescriptorWrite")
                val enableDescriptor = wrapper.gattEnableDescriptor
                if (enableDescriptor != null) {
                    // Descriptor write results go to the running enable step; with none running,
                    // the write is only logged as a failure.
                    enableDescriptor.onDescriptorWrite(DescriptorResponseOk(command.gatt, command.uuid, command.status))
                } else {
                    e(
                        Tags.Gatt,
                        "[${LogFilter.hideMac(wrapper.macAddress)}] fail ${command.uuid.shortCodeFromUuid()}, ${BleUtility.dumpGattStatus(command.status)}"
                    )
                }
            }
            is OnConnectionUpdated -> {
                // The timeout is in the Bluetooth 10 ms unit, with 10..3200 as the valid range,
                // and is stored in milliseconds: 100 becomes 1000 ms. Any value outside the range
                // falls back to 32000 ms.
                wrapper.supervisorTimeout = if (command.timeout in 10..3200) (command.timeout*10).toLong() else 32000
            }
            is OnCharacteristicChanged -> {
                // The ByteBuffer wraps the whole array, so the RawResponse starts at position 0
                // with the full payload.
                command.value.toByteArray().let {
                    wrapper.bluetoothDeviceCallback.invoke().onMessageRead(
                        RawResponse(wrapper.connectKey, command.uuid, ByteBuffer.wrap(it))
                    )
                }
            }
            is OnCharacteristicWrite -> {
                wrapper.onWriteResponse(wrapper.cChannel!!, command.gatt, command.uuid, command.status)
            }
            is WritePackData -> {
                // Writes are sent only in the Ready phase with an open gatt. Otherwise the packet
                // is completed with NotReady, so whoever awaits it gets a result.
                when (wrapper.btPhase) {
                    BtPhase.Ready -> {
                        val gatt = wrapper.bluetoothGatt
                        if (gatt == null) {
                            command.packet.complete(LeCmdResult.NotReady)
                            return
                        }
                        wrapper.sendPack(wrapper.cChannel!!, gatt, command.packet)
                    }
                    BtPhase.NotReady -> {
                        e(Tags.Gatt, "NotReady")
                        command.packet.complete(LeCmdResult.NotReady)
                    }
                }
            }
            is DisconnectResponse -> {
                // With a null gatt this does nothing; teardown is left to the disconnect branch of
                // ConnectionStateChange.
                wrapper.bluetoothGatt?.disconnect()
            }
            is WritePackRetry -> {
                // With no gatt, the retry is dropped without completing anything.
                val gatt = wrapper.bluetoothGatt ?: run {
                    return
                }
                wrapper.sendNext(wrapper.cChannel!!, gatt)
            }
        }
    }
}
