/*
 * Drives one BluetoothDevice's GATT session through a coroutine command channel. initGatt launches
 * initGattLoop, which collects a channelFlow whose producer (InitGattChannel) first sends a block
 * carrying its own ProducerScope and then stays open. initGatt waits on channelDeferred and keeps
 * the resulting scope in cChannel. Through cChannel, sendPacket and the retry and discovery timers
 * feed commands back to the same InitGattCommandHandler. Outgoing packets wait in queue, where
 * sendPack, onWriteResponse and sendNext send from the head and arm writeTimer on retries.
 * stopDevice tears all of this down in a fixed order and reports a DestroyGattResult.
 */
package com.taldalio.core.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.bluetooth.BluetoothStatusCodes
import android.content.Context
import android.os.Build
import com.taldalio.common.BleUtility
import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.e
import com.taldalio.common.i
import com.taldalio.common.shortCodeFromUuid
import com.taldalio.core.DeviceInfoPool
import com.taldalio.core.toTagWithName
import com.taldalio.log_utils.LogFilter
import com.taldalio.pxidevice.BtPhase
import com.taldalio.pxidevice.IoResult
import java.util.Date
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.channels.ProducerScope

/**
 * Both result variants carry the address: an error holds it directly, and a success holds it
 * through its connect key.
 */
fun DestroyGattResult.macAddress(): String =
    when (this) {
        is DestroyGattError -> macAddress
        is DestroyGattOk -> connectKey.macAddress
    }

/**
 * Producer side of the command flow built in initGatt; every CommandBlock sent into it is
 * collected by initGattLoop and handed to its handler.
 */
internal typealias MessageScope = ProducerScope<CommandBlock>

/**
 * Lint's missing-permission check is off for the whole class, so callers must already hold the
 * Bluetooth runtime permissions that these platform calls need.
 */
@SuppressLint("MissingPermission")
internal class BtDeviceWrapper(
    internal val lifecycleScope: CoroutineScope,
    internal val bluetoothDeviceCallback: () -> IBluetoothDeviceCallback,
    internal val bluetoothDevice: BluetoothDevice,
    internal val infoPool: DeviceInfoPool,
) {
    // Read once at construction; the `!!` throws if the device reports no address.
    val macAddress: String = bluetoothDevice.address!!

    internal var gattCallback: GoBluetoothGattCallback? = null
    internal var bluetoothGatt: BluetoothGatt? = null
    internal var connectionProperty: ConnectionProperty? = null
    // Starts as disconnected and is reported as it stands in the DestroyGattOk built by
    // stopDevice.
    internal var connectState = BluetoothProfile.STATE_DISCONNECTED
    // Not set in this class; stopDevice copies it into DestroyGattOk.
    internal var supervisorTimeoutFlag = false
    // Written only through setBtPhase, which logs each change; stopDevice reports whether it
    // reached Ready.
    internal var btPhase: BtPhase = BtPhase.NotReady
        private set
    // Defaults to 32000 ms from the companion constant.
    internal var supervisorTimeout = SUPERVISOR_TIMEOUT_MILLISECONDS
    // Set by initGatt from the init deferred. While it is null, sendPacket refuses packets, and
    // stopDevice nulls it before closing the channel.
    internal var cChannel: MessageScope? = null
    // Pending retry job from startRetryTimer; cancelRetryTimer cancels and joins it.
    internal var writeTimer: Job? = null
    // Kept so that stopDevice can complete it with null and release an initGatt still waiting on
    // it.
    internal var channelDeferred: CompletableDeferred<MessageScope?>? = null
    // Pending writes in arrival order. The head is the task being written, and it leaves the queue
    // only when done, on error, or in stopDevice.
    internal val queue: MutableList<PacketIoTask> = mutableListOf()

    // The serial comes from a shared counter starting at -1, so the first wrapper created gets 0
    // and the next gets 1, which tells sessions to the same address apart.
    internal var connectKey = ConnectKey(macAddress, serialBuilder.incrementAndGet())

    // Job collecting the command flow; stopDevice joins it after closing cChannel.
    internal var ioLoopJob: Job? = null

    internal var gattServiceDiscover: GattServiceDiscover? = null

    internal var gattEnableDescriptor: GattEnableDescriptor? = null
    // Not launched in this class; stopDevice joins it after shutting the callback down.
    internal var callbackJob: Job? = null




    // Each helper field is nulled before close, so a repeated call finds nothing to close. Closing
    // their channels ends the collect loops in discover and start.
    internal suspend fun clear(source: String) {
        val name = connectKey.toTagWithName(infoPool)
        d(Tags.Gatt, "[${LogFilter.hideMac(name)}] quit device ($source)")
        gattServiceDiscover?.let {
            gattServiceDiscover = null
            it.close()
        }
        gattEnableDescriptor?.let {
            gattEnableDescriptor = null
            it.close()
        }
    }

    // Asks the platform to start bonding; the Boolean it returns is not passed on.
    fun createBond() {
        bluetoothDevice.createBond()
    }

    // Nulls the field first, then waits until the timer coroutine has finished, so no further
    // WritePackRetry from it is sent after this returns.
    internal suspend fun cancelRetryTimer() {
        writeTimer?.let {
            writeTimer = null
            it.cancelAndJoin()
        }
    }


    // Stops at the first failing step (missing service, missing characteristic, local notification
    // switch, descriptor lookup, descriptor write), logs which one and returns false. A true
    // result only means the stack accepted the descriptor write; its completion is reported later
    // through the GATT callback.
    internal suspend fun checkWriteDescriptor(
        gatt: BluetoothGatt,
        uuid: UUID,
        connectKey: ConnectKey
    ): Boolean {
        val gattService = gatt.getService(BleUtility.UUID_SERVICE_PXIGO)
        if (gattService == null) {
            e(
                Tags.Gatt,
                "[${LogFilter.hideMac(connectKey.toTagWithName(infoPool))}] gattService, null"
            )
            return false
        }

        val targetCharacteristic = gattService.getCharacteristic(uuid)
        if (targetCharacteristic == null) {
            e(
                Tags.Gatt,
                "[${LogFilter.hideMac(connectKey.toTagWithName(infoPool))}] getCharacteristic, null"
            )
            return false
        }

        if (!gatt.setCharacteristicNotification(targetCharacteristic, true)) {
            e(
                Tags.Gatt,
                "[${LogFilter.hideMac(connectKey.toTagWithName(infoPool))}] setCharacteristicNotification, false"
            )
            return false
        }

        val notifyDescriptor = targetCharacteristic.getDescriptor(BleUtility.UUID_DESCRIPTOR)
        if (notifyDescriptor == null) {
            e(
                Tags.Gatt,
                "[${LogFilter.hideMac(connectKey.toTagWithName(infoPool))}] getDescriptor, null"
            )
            return false
        }

        // From API 33 the value is passed to writeDescriptor, which returns a status code. Older
        // APIs set the value on the descriptor and get a Boolean from the older overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val result = gatt.writeDescriptor(
                notifyDescriptor,
                BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            )
            if (result != BluetoothStatusCodes.SUCCESS) {
                e(
                    Tags.Gatt,
                    "[${LogFilter.hideMac(connectKey.toTagWithName(infoPool))}] gatt#writeDescriptor, false"
                )
                return false
            }
        } else {
            if (!notifyDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                e(
                    Tags.Gatt,
                    "[${LogFilter.hideMac(connectKey.toTagWithName(infoPool))}] descriptor#setValue, false"
                )
                return false
            }
            if (!gatt.writeDescriptor(notifyDescriptor)) {
                e(
                    Tags.Gatt,
                    "[${LogFilter.hideMac(connectKey.toTagWithName(infoPool))}] gatt#writeDescriptor, false"
                )
                return false
            }
        }
        return true
    }


    // Tries checkWriteDescriptor up to three times (index 0, 1, 2) and pauses 250 ms after each of
    // the first two failures, so at most 500 ms are spent waiting. The outcome is only logged;
    // nothing is returned or thrown.
    internal suspend fun enableDescriptor(
        gatt: BluetoothGatt,
        uuid: UUID,
        connectKey: ConnectKey
    ) {
        var writeDescriptorResult = false
        for (index in 0..2) {
            val result = checkWriteDescriptor(gatt, uuid, connectKey)
            if (result) {
                d(
                    Tags.Gatt,
                    "[${LogFilter.hideMac(connectKey.toTagWithName(infoPool))}] ${uuid.shortCodeFromUuid()} write descriptor success ($index)"
                )
                writeDescriptorResult = true
                break
            } else {
                e(
                    Tags.Gatt,
                    "[${LogFilter.hideMac(connectKey.toTagWithName(infoPool))}] ${uuid.shortCodeFromUuid()} write descriptor fail ($index)"
                )
                // wait only when another attempt follows
                if (index < 2) {
                    delay(250)
                }
            }
        }
        d(
            Tags.Gatt,
            "[${LogFilter.hideMac(connectKey.toTagWithName(infoPool))}] ${uuid.shortCodeFromUuid()} write descriptor complete with result $writeDescriptorResult"
        )
    }

    // The only writer of btPhase; the address is masked in the log.
    internal fun setBtPhase(btPhase: BtPhase) {
        d(Tags.Gatt, "[${LogFilter.hideMac(macAddress)}] btPhase: $btPhase")
        this.btPhase = btPhase
    }

    // Suspends until the init deferred completes, then stores its scope in cChannel. A null result
    // leaves cChannel null, so sendPacket returns false.
    suspend fun initGatt(
        context: Context,
        property: ConnectionProperty,
        useAutoConnect: Boolean,
        serialNumber: Int
    ) {
        d(Tags.Gatt, "init gatt")
        val channel = channelFlow<CommandBlock> {
            InitGattChannel(serialNumber)(this)
        }

        val deferred = CompletableDeferred<MessageScope?>()
        // Published before the loop starts, so a stopDevice arriving during init can complete it
        // with null and end the await below.
        channelDeferred = deferred
        // The explicit SupervisorJob replaces lifecycleScope's Job as parent. The loop is
        // therefore not cancelled with the scope, and its failure does not cancel the scope;
        // stopDevice ends it by closing the channel and joining.
        this.ioLoopJob = lifecycleScope.launch(Dispatchers.Default + SupervisorJob()) {
            initGattLoop(channel, deferred, serialNumber, context, property, useAutoConnect)
        }

        this.cChannel = deferred.await()
    }

    /**
     * Runs every CommandBlock of the GATT channel through one InitGattCommandHandler, in order. When
     * the channel ends before its scope arrived, the init deferred is completed with null.
     */
    private suspend fun initGattLoop(
        channel: Flow<CommandBlock>,
        deferred: CompletableDeferred<MessageScope?>,
        serialNumber: Int,
        context: Context,
        property: ConnectionProperty,
        useAutoConnect: Boolean
    ) {
        val handler = InitGattCommandHandler(deferred, serialNumber, this, context, useAutoConnect, property, lifecycleScope)
        // complete has no effect once the deferred holds a value, so a scope delivered earlier is
        // kept. The null only frees a waiting initGatt when the flow ended first.
        channel.onCompletion { deferred.complete(null) }
            .collect { handler(it) }
    }

    // A true result only means the packet was handed to the command channel as WritePackData, not
    // that it was written to the device.
    suspend fun sendPacket(packet: BtPacket): Boolean {
        cChannel?.let {
            it.send(WritePackData(packet))
            return true
        } ?: run {
            e(Tags.Gatt, "channel closed")
            return false
        }
    }

    // Teardown order matters. Releasing the deferred first unblocks initGatt, and closing cChannel
    // lets InitGattChannel's awaitClose return so the joined ioLoopJob can finish. The retry timer
    // is stopped before the queue is cancelled and cleared.
    suspend fun stopDevice(source: String): DestroyGattResult {
        d(Tags.Gatt, "[${LogFilter.hideMac(macAddress)}] stopDevice ($source)")
        channelDeferred?.let {
            channelDeferred = null
            it.complete(null)
        }

        bluetoothGatt?.let {
            bluetoothGatt = null
            it.disconnect()
            it.close()
        }

        gattCallback?.let {
            gattCallback = null
            it.shutdown()
            it.release()
        }

        cChannel?.let {
            cChannel = null
            it.close()
        }

        this.ioLoopJob?.let {
            this.ioLoopJob = null
            it.join()
        }
        cancelRetryTimer()

        // Every pending task is cancelled before the list is emptied, including the head whose
        // write was in flight.
        queue.onEach { task ->
            task.cancel()
        }

        queue.clear()

        clear("signal")

        // These second gattCallback and bluetoothGatt blocks act only if the fields were set again
        // after the first pass, for example by the loop before it was joined; here close is
        // wrapped in runCatching.
        gattCallback?.let {
            gattCallback = null
            it.shutdown()
        }

        callbackJob?.let {
            callbackJob = null
            it.join()
        }

        val name = connectKey.toTagWithName(infoPool)
        d(Tags.Gatt, "[${LogFilter.hideMac(name)}] shutdownGatt")
        bluetoothGatt?.let {
            bluetoothGatt = null
            runCatching {
                it.close()
            }
        }
        // Taking connectionProperty out makes the result one-shot. The first call after a
        // connection yields DestroyGattOk, and a repeated call finds null and yields
        // DestroyGattError with only the address.
        val property = connectionProperty
        connectionProperty = null
        val result = if (property == null) {
            DestroyGattError(macAddress)
        } else {
            DestroyGattOk(
                connectKey,
                connectState,
                btPhase == BtPhase.Ready,
                supervisorTimeoutFlag,
                property
            )
        }
        d(Tags.Gatt, "[${LogFilter.hideMac(macAddress)}] stopDevice, $result")
        return result
    }

    // Sends a WritePackRetry stamped with the current time after 10 ms. It runs under its own
    // SupervisorJob, so it is not cancelled with lifecycleScope; cancelRetryTimer stops it.
    internal fun startRetryTimer(channel: MessageScope): Job =
        lifecycleScope.launch(Dispatchers.Default + SupervisorJob()) {
            delay(10)
            channel.send(WritePackRetry(Date().time))
        }

    // Starts a write only if the queue was empty; otherwise the head is in flight and
    // onWriteResponse moves on to the new task. For example, with A in flight, adding B sends
    // nothing until A's successful response removes A and calls sendNext.
    internal suspend fun sendPack(channel: MessageScope, gatt: BluetoothGatt, pack: BtPacket) {
        val isEmpty = queue.isEmpty()
        queue.add(PacketIoTask(pack))
        if (isEmpty) {
            sendNext(channel, gatt)
        }
    }

    // Applies to the head task only and returns on an empty queue. A failed status keeps the task
    // at the head and arms the retry timer. A success records the uuid, removes the task once it
    // is done, and sends the next pending write, which may be the same task again.
    internal suspend fun onWriteResponse(
        channel: MessageScope,
        gatt: BluetoothGatt,
        uuid: UUID,
        status: Int
    ) {
        val task = queue.firstOrNull() ?: return
        task.packet.packData.command.command.resultGattWriteResponse.invoke(status)
        if (status != BluetoothGatt.GATT_SUCCESS) {
            writeTimer = startRetryTimer(channel)
            return
        }
        task.complete(uuid)
        if (task.isDone()) {
            queue.remove(task)
        }
        sendNext(channel, gatt)
    }

    // Walks the queue from the head. Ok stops and waits for the write response, and Retry arms the
    // retry timer and stops. Error removes the task, reports it and tries the next one, so with
    // [A, B] where A errors and B succeeds, A is dropped and B becomes the write in flight.
    internal suspend fun sendNext(channel: MessageScope, gatt: BluetoothGatt) {
        val it = queue.iterator()
        for (task in it) {
            val ioResult = task.send(gatt)
            task.packet.packData.command.command.resultGattWrite.invoke(ioResult)
            when (ioResult) {
                IoResult.Ok -> {
                    return
                }

                IoResult.Retry -> {
                    writeTimer = startRetryTimer(channel)
                    return
                }

                IoResult.Error -> {
                    it.remove()
                    task.error()
                }
            }
        }
    }

    companion object {
        private const val SUPERVISOR_TIMEOUT_MILLISECONDS: Long = 32000L
        /**
         * Order in which GattEnableDescriptor enables notifications: UUID_MAIN first, then
         * UUID_MESSAGE.
         */
        internal val uuids = listOf(BleUtility.UUID_MAIN, BleUtility.UUID_MESSAGE)
        internal val serialBuilder = AtomicLong(-1L)
    }

    // start enables the first uuid as the flow begins, then passes each DescriptorResponse
    // received on the rendezvous channel to handleDescriptorResponse; close ends that collection.
    inner class GattEnableDescriptor(
        internal val gatt: BluetoothGatt,
        internal val key: ConnectKey,
        val cmdChannel: MessageScope
    ) {
        val iterator = uuids.iterator()
        internal val channel = Channel<DescriptorResponse>()

        fun close() {
            channel.close()
        }


        /**
         * Suspends until start's collector takes the response; runCatching swallows the failure
         * when close has already run.
         */
        suspend fun onDescriptorWrite(response: DescriptorResponse) {
            runCatching {
                channel.send(response)
            }
        }

        /**
         * iterator.next throws NoSuchElementException once both uuids have been used, so this may
         * run at most uuids.size times per instance.
         */
        internal suspend fun enableNext() {
            val uuid = iterator.next()
            i(Tags.Gatt, "enable descriptor $uuid")
            enableDescriptor(gatt, uuid, key)
        }

        suspend fun start() {
            channel.consumeAsFlow().onStart {
                enableNext()
            }.collect {
                handleDescriptorResponse(this@BtDeviceWrapper, it)
            }
        }
    }

    // discover calls discoverServices once on start and again for each Unit later sent to channel.
    // After each accepted call it arms a 5 s timer that retries once. When discoverServices
    // returns false, a DisconnectResponse(false) is offered to cChannel. close cancels the timer
    // and ends discover.
    inner class GattServiceDiscover(private val gatt: BluetoothGatt) {
        internal var timer: Job? = null
        val channel = Channel<Unit>()

        fun close() {
            channel.close()
            timer?.cancel()
        }

        @OptIn(DelicateCoroutinesApi::class)
        suspend fun discover() = coroutineScope {
            channel.consumeAsFlow().onStart { emit(Unit) }.collect {
                // Waits for the previous timer rather than cancelling it, so a new request can
                // wait through that timer's full 5 s delay and its retry.
                timer?.apply {
                    timer = null
                    join()
                }
                if (gatt.discoverServices()) {
                    val name = connectKey.toTagWithName(infoPool)
                    i(Tags.Gatt, "[${LogFilter.hideMac(name)}] discoverServices, true")
                    // Parented by its own SupervisorJob, so it is not a child of this
                    // coroutineScope: discover can return while the timer is pending, and only
                    // close cancels it.
                    timer = launch(Dispatchers.Default + SupervisorJob()) {
                        delay(5000)
                        // The result may have closed the channel before this timer was armed:
                        // a completed discovery is not retried.
                        if (channel.isClosedForSend) return@launch
                        val name = connectKey.toTagWithName(infoPool)
                        e(Tags.Gatt, "[${LogFilter.hideMac(name)}] gattServiceDiscover, timeout")
                        if (gatt.discoverServices()) {
                            val name = connectKey.toTagWithName(infoPool)
                            i(Tags.Gatt, "[${LogFilter.hideMac(name)}] discoverServices, true")
                        } else {
                            val name = connectKey.toTagWithName(infoPool)
                            e(Tags.Gatt, "[${LogFilter.hideMac(name)}] discoverServices, false")
                            cChannel?.let {
                                // trySend does not suspend; it fails when the channel is closed or
                                // full, and either outcome is logged.
                                val result = it.trySend(DisconnectResponse(false)).isSuccess
                                if (!result) {
                                    val name = connectKey.toTagWithName(infoPool)
                                    e(Tags.Gatt, "[${LogFilter.hideMac(name)}] discoverServices, failed")
                                } else {
                                    val name = connectKey.toTagWithName(infoPool)
                                    e(
                                        Tags.Gatt,
                                        "[${LogFilter.hideMac(name)}] discoverServices, manual disconnect"
                                    )
                                }
                            } ?: run {
                                val name = connectKey.toTagWithName(infoPool)
                                e(Tags.Gatt, "[${LogFilter.hideMac(name)}] discoverServices, channel closed")
                            }
                        }
                    }
                } else {
                    val name = connectKey.toTagWithName(infoPool)
                    e(Tags.Gatt, "[${LogFilter.hideMac(name)}] discoverServices, false")
                    cChannel?.let {
                        val result = it.trySend(DisconnectResponse(false)).isSuccess
                        if (!result) {
                            val name = connectKey.toTagWithName(infoPool)
                            e(Tags.Gatt, "[${LogFilter.hideMac(name)}] discoverServices, failed")
                        } else {
                            val name = connectKey.toTagWithName(infoPool)
                            e(Tags.Gatt, "[${LogFilter.hideMac(name)}] discoverServices, manual disconnect")
                        }
                    } ?: run {
                        val name = connectKey.toTagWithName(infoPool)
                        e(Tags.Gatt, "[${LogFilter.hideMac(name)}] discoverServices, channel closed")
                    }
                }
            }
        }
    }
}
