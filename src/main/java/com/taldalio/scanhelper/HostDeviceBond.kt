/*
 * Drives Bluetooth bonding for scan results and reports progress to a callback as Android Message
 * objects. init builds a channel with one collector coroutine, which handles messages in arrival
 * order: start requests, bond and pairing broadcast messages, foreground changes and guard timer
 * timeouts. A bond attempt enters the scan result pool when it starts and leaves it when an
 * outcome (Ok, CancelOrFail, Error or Timeout) is reported, and its pairing variant travels with
 * that outcome. init must run before startBondDevice or notifyForeground have any effect. release
 * stops the timers, unregisters the receiver and closes the channel, which ends the collector.
 */
package com.taldalio.scanhelper

import timber.log.Timber
import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.IntentFilter
import android.os.Bundle
import android.os.Message
import com.taldalio.common.macAddressToByteArray
import com.taldalio.common.macAddressToString
import com.taldalio.pxidevice.BondEvent
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlin.time.Duration.Companion.seconds

class HostDeviceBond(
    private val context: Context,
    private val lifecycleScope: CoroutineScope,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default,
    internal val reportMessage: (Message) -> Unit = {},
    private val unhookForeground: () -> Unit = {},
    private val onStopSelf: () -> Unit = {}
) {
    companion object {
        private const val TAG = "host-bond"
    }

    // Send side of the collector's channel; null before init and after release, so
    // notifyForeground then does nothing and startBondDevice returns false.
    private var cChannel: SendChannel<BondMsg>? = null
    // Holds only the newest guard timer; timers of earlier attempts are reached through
    // guardTimerParent.
    private var timerJob: Job? = null
    // Parent of every guard timer, so one cancelChildren call stops all pending timeouts at once.
    private val guardTimerParent = SupervisorJob()
    private var channelDeferred: CompletableDeferred<SendChannel<BondMsg>?>? = null
    private var bondStateBroadcastReceiver: BondReceiver? = null
    // Scan results with a bond attempt in progress; membership decides whether broadcasts, pairing
    // requests and timeouts for a device are acted on.
    private val scanResultPool: MutableList<ScanResult> = mutableListOf()
    // Pairing variant per device address, recorded on a pairing request and removed with the final
    // result; a missing entry is reported as Int.MIN_VALUE.
    private val variantTable: MutableMap<String, Int> = mutableMapOf()

    fun init() {
        // runBlocking holds the calling thread until the collector has received its own channel,
        // or until the flow ends and yields null.
        cChannel = runBlocking {
            startBondMonitor()
        }
        val cc = cChannel!!
        val newInstance = BondReceiver(cc).also {
            bondStateBroadcastReceiver = it
        }
        val intentFilter = IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED).apply {
            addAction(BluetoothDevice.ACTION_PAIRING_REQUEST)
        }
        // Registration comes after channel creation because the receiver is constructed around
        // that channel.
        context.registerReceiver(newInstance, intentFilter)
    }

    fun notifyForeground(foregroundFlag: Boolean) {
        cChannel?.trySend(
            BondMsgForeground(foregroundFlag)
        )
    }

    fun release() {
        Timber.tag(TAG).d("onDestroy")
        cancelBondGuardTimer()
        unloadBondStateReceiver()
        // Closing the channel releases awaitClose in the channel flow, so the collector completes;
        // the field is cleared first so later sends return early.
        cChannel?.let {
            cChannel = null
            it.close()
        }
    }

    fun startBondDevice(scanResult: ScanResult): Boolean {
        val cc = cChannel ?: return false
        // Only queues the request; the bond itself starts later in the collector, and false means
        // init has not run, release cleared the channel, or the channel is closed.
        return !cc.trySend(BondMsgStart(cc, scanResult)).isClosed
    }

    @SuppressLint("MissingPermission")
    private fun CoroutineScope.startBondDevice(
        scope: SendChannel<BondMsg>,
        scanResult: ScanResult
    ) {
        Timber.tag(TAG).d("start bond device")
        scanResultPool.add(scanResult)
        // A false result means the attempt never started, so no timer is armed and Error is
        // reported at once.
        val createBond = scanResult.device.createBond()
        if (createBond) {
            Timber.tag(TAG).d("createBond: true")
            // Each bond attempt keeps its own guard timer, so older attempts still time out.
            timerJob = startBondGuardTimer(scope, scanResult)
        } else {
            scanResultPool.remove(scanResult)
            reportBondResult(
                scanResult,
                BondCondition.Error,
                variantTable.remove(scanResult.stringAddress()) ?: Int.MIN_VALUE
            )
        }
    }

    // Packs the scan result, outcome and pairing variant under the fixed keys that the message's
    // receiver reads.
    private fun createBondResult(
        scanResult: ScanResult,
        result: BondCondition,
        variant: Int
    ): Bundle {
        return Bundle().apply {
            putParcelable(
                "com.taldalio.scanhelper.BUNDLE_KEY_SCAN_RESULT",
                scanResult
            )
            putParcelable(
                "com.taldalio.scanhelper.BUNDLE_KEY_BOND_RESULT",
                result
            )
            putInt(
                "com.taldalio.scanhelper.BUNDLE_KEY_BOND_VARIANT",
                variant
            )
        }
    }

    @SuppressLint("MissingPermission")
    internal fun handleBondBroadcast(
        scanResult: ScanResult,
        device: BluetoothDevice,
        bondEvent: BondEvent
    ) {
        Timber.tag(TAG).d("BluetoothDevice.ACTION_BOND_STATE_CHANGED")
        // Compares byte forms rather than raw strings, so two address texts that parse to the same
        // bytes still match.
        if (!scanResult.device.address.macAddressToByteArray()
                .contentEquals(device.address.macAddressToByteArray())
        ) return
        Timber.tag(TAG).d("${bondEvent}, ${device.address}")
        // Only Bonded and CancelOrFail end an attempt; Bonding and Release leave it pooled, so its
        // guard timer can still fire.
        when (bondEvent) {
            BondEvent.Bonding -> Unit
            BondEvent.Bonded -> {
                scanResultPool.remove(scanResult)
                reportBondResult(
                    scanResult,
                    BondCondition.Ok,
                    variantTable.remove(scanResult.stringAddress()) ?: Int.MIN_VALUE
                )
            }

            BondEvent.CancelOrFail -> {
                scanResultPool.remove(scanResult)
                reportBondResult(
                    scanResult,
                    BondCondition.CancelOrFail,
                    variantTable.remove(scanResult.stringAddress()) ?: Int.MIN_VALUE
                )
            }

            BondEvent.Release -> Unit
        }
    }

    // Each pool removal in this class is followed by a call here, so every ended attempt produces
    // one BOND_RESULT message.
    internal fun reportBondResult(
        scanResult: ScanResult,
        result: BondCondition,
        variant: Int
    ) {
        val bundle = createBondResult(scanResult, result, variant)
        // Message.obtain draws from the platform message pool; the bundle carries the outcome
        // details.
        val message = Message.obtain().apply {
            what = BondMessage.BOND_RESULT
            data = bundle
        }
        reportMessage(message)
    }

    // Sends a timeout message if bonding has not finished within 32 seconds.
    private fun CoroutineScope.startBondGuardTimer(
        scope: SendChannel<BondMsg>,
        scanResult: ScanResult
    ): Job {
        // The shared SupervisorJob replaces the scope's job as parent, so the timer is not
        // cancelled with the collecting coroutine; only cancelBondGuardTimer stops it.
        return launch(Dispatchers.Default + guardTimerParent) {
            delay(32.seconds)
            // Guards against a cancellation that lands just after the delay returns.
            if (this.isActive) {
                scope.send(
                    BondMsgTimeout(
                        scanResult
                    )
                )
            }
        }
    }

    private suspend fun startBondMonitor(): SendChannel<BondMsg>? {
        val controlFlow = channelFlow {
            // The flow sends its own producer scope as the first message, which is how init gets a
            // SendChannel feeding this same collector.
            send(BondMsgScope(this))
            awaitClose {
                Timber.tag(TAG).d("await close, bond msg")
            }
        }
        val deferred = CompletableDeferred<SendChannel<BondMsg>?>().also {
            channelDeferred = it
        }
        // The fresh SupervisorJob has no parent, so the collector is not cancelled with
        // lifecycleScope's job; it ends when the channel is closed.
        lifecycleScope.launch(dispatcher + SupervisorJob()) {
            controlFlow.onStart {
                Timber.tag(TAG).d("control flow start")
            }.onCompletion {
                Timber.tag(TAG).d("control flow completion")
                // Completing with null unblocks init if the flow ends before the scope message
                // arrives; after a normal start this call changes nothing.
                deferred.complete(null)
            }.collect { msg ->
                Timber.tag(TAG).d("msg: $msg")
                when (msg) {
                    is BondMsgBroadcast -> {
                        // Broadcasts are matched against the pooled scan result for the same
                        // device; events for devices not in the pool are dropped.
                        val addr = msg.device.address.macAddressToByteArray().macAddressToString()
                        val scanResult = scanResultPool.firstOrNull { it.stringAddress() == addr }
                            ?: return@collect
                        handleBondBroadcast(
                            scanResult,
                            msg.device,
                            msg.bondEvent,
                        )
                    }

                    is BondMsgForeground -> {
                        val message = Message.obtain().apply {
                            what = BondMessage.BOND_SERVICE_READY
                            arg1 = if (msg.ready) 1 else 0
                        }
                        reportMessage(message)
                    }

                    is BondMsgStart -> startBondDevice(msg.scope, msg.scanResult)
                    is BondMsgPairingRequest -> {
                        Timber.tag(TAG).d("device: ${msg.device}, " +
                                    "pairing variant: ${ParingVariant.pairing_variant_map[msg.variant]}"
                        )
                        val addr = msg.device.address.macAddressToByteArray().macAddressToString()
                        // Pairing requests for devices with no pending attempt are ignored. For
                        // example, variant 2 for a pooled device is stored, sent as BOND_WAIT_USER
                        // with arg1 2, and later attached to the Ok, CancelOrFail or Timeout
                        // result.
                        if (scanResultPool.isNotEmpty() &&
                            scanResultPool.any { it.stringAddress() == addr }
                        ) {
                            variantTable[addr] = msg.variant
                            val message = Message.obtain().apply {
                                what = BondMessage.BOND_WAIT_USER
                                arg1 = msg.variant
                            }
                            reportMessage(message)
                        }
                    }

                    is BondMsgScope -> {
                        // complete returns false if the deferred already holds a value, such as
                        // null from onCompletion; the unused channel is then closed.
                        if (!deferred.complete(msg.scope)) {
                            msg.scope.close()
                        }
                    }

                    is BondMsgTimeout -> {
                        // remove returns false when the attempt has already ended, so a timer
                        // firing after Bonded, for example, reports nothing.
                        if (scanResultPool.remove(msg.scanResult)) {
                            reportBondResult(
                                msg.scanResult,
                                BondCondition.Timeout,
                                variantTable.remove(msg.scanResult.stringAddress()) ?: Int.MIN_VALUE
                            )
                        }
                    }
                }
            }
        }
        return deferred.await()
    }

    private fun unloadBondStateReceiver() {
        bondStateBroadcastReceiver?.let {
            bondStateBroadcastReceiver = null
            // Clearing the field first keeps a second release from unregistering the same receiver
            // again.
            context.unregisterReceiver(it)
        }
    }

    internal fun cancelBondGuardTimer() {
        timerJob?.let {
            timerJob = null
            it.cancel()
        }
        // Stops the timers of older attempts that timerJob no longer references; the parent job
        // itself stays usable for new timers.
        guardTimerParent.cancelChildren()
    }
}
