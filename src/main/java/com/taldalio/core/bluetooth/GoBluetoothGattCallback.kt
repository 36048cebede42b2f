/*
 * Turns Android GATT callback invocations into CommandBlock events and pushes them into a
 * coroutine channel through the given ProducerScope, so a single consumer can handle connection,
 * write, notification, MTU, connection-update and discovery results in arrival order. Each
 * forwarding callback builds its event, hands it to transferToChannel, and rethrows only when the
 * failed send carries a cause. PHY, RSSI, reliable-write, service-changed and read callbacks are
 * only logged or passed to super and never reach the channel. The two characteristic-changed
 * overloads are split by API level so a notification is not queued twice if both are invoked.
 * shutdown closes the shared channel, after which sends fail and events are dropped without an
 * exception.
 */
package com.taldalio.core.bluetooth

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.os.Build

import androidx.annotation.Keep

import com.taldalio.common.BleUtility
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.e
import com.taldalio.common.i
import com.taldalio.common.shortCodeFromUuid

import kotlinx.coroutines.channels.ProducerScope

import kotlinx.coroutines.channels.ChannelResult
import kotlinx.coroutines.channels.trySendBlocking
import timber.log.Timber

import java.util.Locale

/**
 * serialNumber appears only in log lines and in equals and hashCode; producerScope is the channel
 * every forwarding callback writes to and the one shutdown closes.
 */
class GoBluetoothGattCallback(
    private val serialNumber: Int,
    private val producerScope: ProducerScope<CommandBlock>,
) : BluetoothGattCallback() {

    init {
        i(Tags.GattCallback, "GattCallback $serialNumber")
    }

    /**
     * Reads go only to super, so no read result is ever queued for the consumer.
     */
    @Deprecated("Deprecated in Java")
    override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
        super.onCharacteristicRead(gatt, characteristic, status)
    }

    /**
     * Only the characteristic's uuid and the status are queued, not the characteristic object.
     */
    override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
        val result = transferToChannel(producerScope, OnCharacteristicWrite(gatt, characteristic.uuid, status))
        if (result.isFailed) {
            result.throwChannelFailure()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
        // Below API 33 the framework uses this overload; from API 33 on the value-carrying
        // overload does the work, and this guard keeps the same notification from being queued
        // twice.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // The bytes are copied so that the queued event does not share the array the
            // characteristic object holds.
            val value = characteristic.value?.copyOf()
            /*
             * A characteristic may arrive without a value; that case is only logged.
             */
            if (value != null) {
                // The bytes become a List<Byte>; for example, the array 0x01 0x02 is queued as
                // listOf(1, 2).
                val result = transferToChannel(
                    producerScope,
                    OnCharacteristicChanged(characteristic.uuid, value.copyOf().toList())
                )
                if (result.isFailed) {
                    result.throwChannelFailure()
                }
            } else {
                e(
                    Tags.GattCallback,
                    "onCharacteristicChanged-, ${characteristic.uuid?.let { shortCodeFromUuid(it) }}, (empty value)"
                )
            }
        }
    }

    /**
     * From API 33 on the value arrives as a parameter, so no null check is needed here.
     */
    override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val result = transferToChannel(producerScope, OnCharacteristicChanged(characteristic.uuid, value.copyOf().toList()))
            if (result.isFailed) {
                result.throwChannelFailure()
            }
        }
    }

    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        i(
            Tags.GattCallback,
            "[$serialNumber] onConnectionStateChange, ${BleUtility.dumpGattStatus(status)}, ${BleUtility.dumpGattState(newState)}"
        )
        // Only CONNECTED and DISCONNECTED get an extra tagged line; every newState value,
        // including the intermediate ones, is still queued below.
        when (newState) {
            BluetoothProfile.STATE_CONNECTED -> {
                Timber.tag("BLEConn@+").d("cb-$serialNumber")
            }
            BluetoothProfile.STATE_DISCONNECTED -> {
                Timber.tag("BLEConn@-").d("cb-$serialNumber")
            }
        }
        val callbackEvent = ConnectionStateChange(gatt, status, newState)
        val result = transferToChannel(producerScope, callbackEvent)
        if (result.isFailed) {
            result.throwChannelFailure()
        }
    }

    // Interval steps are 1.25 ms, timeout steps are 10 ms.
    @Keep
    override fun onConnectionUpdated(gatt: BluetoothGatt, interval: Int, latency: Int, timeout: Int, status: Int) {
        // Worked numbers: interval 24 logs as 30.00ms and timeout 500 logs as 5000ms; Locale.US
        // keeps a dot as the decimal separator whatever the device locale is.
        d(
            Tags.GattCallback,
            "[$serialNumber] onConnectionUpdated, " +
                "$interval(${String.format(Locale.US, "%.2f", interval * 1.25)}ms), " +
                "$latency, $timeout(${timeout * 10}ms), " +
                BleUtility.dumpGattStatus(status),
        )
        val result = transferToChannel(producerScope, OnConnectionUpdated(gatt, interval, latency, timeout, status))
        if (result.isFailed) {
            result.throwChannelFailure()
        }
    }

    /**
     * Descriptor reads go only to super and are not queued.
     */
    @Deprecated("Deprecated in Java")
    override fun onDescriptorRead(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
        super.onDescriptorRead(gatt, descriptor, status)
    }

    override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
        super.onDescriptorWrite(gatt, descriptor, status)
        // The log shows the owning characteristic's short code, while the queued event carries the
        // descriptor's own uuid.
        d(
            Tags.GattCallback,
            "[$serialNumber] onDescriptorWrite, ${shortCodeFromUuid(descriptor.characteristic.uuid)}, ${BleUtility.dumpGattStatus(status)}"
        )
        val result = transferToChannel(producerScope, OnDescriptorWrite(gatt, descriptor.uuid, status))
        if (result.isFailed) {
            result.throwChannelFailure()
        }
    }

    override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
        super.onMtuChanged(gatt, mtu, status)
        d(Tags.GattCallback, "[$serialNumber] onMtuChanged, $mtu, ${BleUtility.dumpGattStatus(status)}")
        // The MTU is queued together with its status, so the consumer has to check the status
        // before using the value.
        val result = transferToChannel(producerScope, OnMtuChanged(gatt, mtu, status))
        if (result.isFailed) {
            result.throwChannelFailure()
        }
    }

    /**
     * This and the callbacks through onServiceChanged are only logged; nothing is queued for them.
     */
    override fun onPhyRead(gatt: BluetoothGatt, txPhy: Int, rxPhy: Int, status: Int) {
        super.onPhyRead(gatt, txPhy, rxPhy, status)
        d(Tags.GattCallback, "[$serialNumber] onPhyRead, $txPhy, $rxPhy, ${BleUtility.dumpGattStatus(status)}")
    }

    override fun onPhyUpdate(gatt: BluetoothGatt, txPhy: Int, rxPhy: Int, status: Int) {
        super.onPhyUpdate(gatt, txPhy, rxPhy, status)
        d(Tags.GattCallback, "[$serialNumber] onPhyUpdate, $txPhy, $rxPhy, ${BleUtility.dumpGattStatus(status)}")
    }

    override fun onReadRemoteRssi(gatt: BluetoothGatt, rssi: Int, status: Int) {
        super.onReadRemoteRssi(gatt, rssi, status)
        d(Tags.GattCallback, "[$serialNumber] onReadRemoteRssi, $rssi, ${BleUtility.dumpGattStatus(status)}")
    }

    override fun onReliableWriteCompleted(gatt: BluetoothGatt, status: Int) {
        super.onReliableWriteCompleted(gatt, status)
        d(Tags.GattCallback, "[$serialNumber] onReliableWriteCompleted!, ${BleUtility.dumpGattStatus(status)}")
    }

    override fun onServiceChanged(gatt: BluetoothGatt) {
        super.onServiceChanged(gatt)
        d(Tags.GattCallback, "[$serialNumber] onServiceChanged")
    }

    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        d(Tags.GattCallback, "[$serialNumber] onServicesDiscovered, ${BleUtility.dumpGattStatus(status)}")
        // Inside with, this refers to the new ServicesDiscovered event, so that event is what gets
        // sent.
        with(ServicesDiscovered(gatt, status)) {
            val result = transferToChannel(producerScope, this)
            if (result.isFailed) {
                result.throwChannelFailure()
            }
        }
    }

    /**
     * init and release only log; neither touches the channel.
     */
    fun init() {
        d(Tags.GattCallback, "[$serialNumber] init")
    }

    fun release() {
        d(Tags.GattCallback, "[$serialNumber] release")
    }

    /**
     * Two callbacks are equal when they are of exactly the same class, have the same serialNumber
     * and have equal producer scopes.
     */
    @Suppress("UnnecessaryVariable")
    override fun equals(other: Any?) = run {
        if (this === other) {
            return@run true
        }
        // A null other yields false here, and a subclass instance never equals a base instance
        // because the classes are compared directly.
        val isValid = this.javaClass == other?.javaClass
        if (!isValid) {
            return@run false
        }
        // until here, `other` must be `GoBluetoothGattCallback` type.
        other as GoBluetoothGattCallback
        var result = true
        result = result && this.serialNumber == other.serialNumber
        result = result && this.producerScope == other.producerScope
        return@run result
    }

    /**
     * The hash uses the same two fields as equals, so equal callbacks hash alike; for example,
     * serialNumber 3 and a scope hash of 10 give 3 * 31 + 10 = 103.
     */
    override fun hashCode(): Int {
        var hash = this.serialNumber
        hash = hash * 31 + this.producerScope.hashCode()
        return hash
    }

    /**
     * After close, every later trySendBlocking fails; a normal close has no cause, so those events
     * are dropped without throwing.
     */
    fun shutdown() {
        producerScope.close()
    }
}

/**
 * Queues a GATT event on the loop's channel from the binder thread, blocking while the channel is
 * full.
 */
private fun transferToChannel(scope: ProducerScope<CommandBlock>, event: CommandBlock): ChannelResult<Unit> =
    scope.trySendBlocking(event)

/**
 * trySendBlocking waits for room instead of reporting a full channel, so a failure here means the
 * send did not happen at all, for example because the channel is closed.
 */
private val ChannelResult<Unit>.isFailed: Boolean
    get() = isFailure

/**
 * A channel closed normally carries no cause, so only a failure with a cause is thrown.
 */
private fun ChannelResult<Unit>.throwChannelFailure() {
    // The exception is thrown on the thread that delivered the GATT callback.
    exceptionOrNull()?.let { throw it }
}
