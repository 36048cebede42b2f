/*
 * Runs Bluetooth LE scans for one device name through a single coroutine control loop. Public
 * calls and the adapter-off broadcast post ScanControl messages into a callbackFlow channel, and
 * the loop handles them one at a time. It starts and stops scans, and it reports status, results
 * and errors as Android Messages through reportMessage. init must run first: it blocks until the
 * loop hands back its producer scope, kept in cChannel, which the other senders use. Each scan
 * gets an increasing round id, and only the newest round is marked valid, so a result from an
 * earlier round is dropped.
 */
package com.taldalio.scanhelper

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Message
import android.os.Messenger
import com.taldalio.common.uuidFromShortCodeString
import com.taldalio.support.systemService
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.onClosed
import kotlinx.coroutines.channels.onFailure
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.time.Duration.Companion.milliseconds

internal class HostDeviceScan(
    private val context: Context,
    private val lifecycleScope: CoroutineScope,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default,
    val reportMessage: (Message) -> Unit = {},
    private val unhookForeground: () -> Unit = {},
    private val onStopSelf: () -> Unit = {}
) {

    // Holds the live scan callbacks by round id. Entries are added in startScan and removed when a
    // result or error arrives for that round, or cleared when all scans stop. A non-empty map is
    // read as "a scan is running" by the restart and init-callback handlers.
    val callbackMap = ConcurrentHashMap<Long, DeviceScanCallback>()
    // Holds the last accepted result. It is reset to null at the start of each round and is
    // reported in the idle status sent to init callbacks.
    private var device: ScanResult? = null
    // Incremented before each scan, so the first scan is round 1.
    private var round = 0L

    // round flag, true is valid, false is invalid result
    private val roundFlag = mutableMapOf<Long, Boolean>()
    // Set only by ScanControlForeground. When it is true, a ScanControlMessenger produces a ready
    // report.
    private var foregroundFlag = false

    // Used as the only scan filter, so only advertisements with exactly this name match.
    private var deviceName = ""

    private var uuid: String = ""

    // Completed with the loop's producer scope, or with null if the flow ends first. release also
    // completes it with null, so a startControlLoop that is still waiting returns.
    private var channelDeferred: CompletableDeferred<ProducerScope<ScanControl>?>? = null

    // Null before init and after release. While it is null, the calls that send messages do
    // nothing.
    private var cChannel: ProducerScope<ScanControl>? = null

    private var debugJob: Job? = null

    // Clears the field before cancelling, so the field never points at a cancelled job.
    private fun cancelDebugJob() {
        debugJob?.also {
            debugJob = null
            it.cancel()
        }
    }

    private var receiver: BroadcastReceiver? = null

    // Turns an adapter STATE_OFF broadcast into a ScanControlAdapterOff message. Cleanup then runs
    // inside the control loop rather than on the broadcast thread. STATE_ON and the -1 default are
    // ignored.
    private fun createReceiver(): BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    when (intent.getIntExtra(
                        BluetoothAdapter.EXTRA_STATE,
                        -1
                    )) {
                        BluetoothAdapter.STATE_ON -> {}
                        BluetoothAdapter.STATE_OFF -> {
                            cChannel?.also { w ->
                                w.trySendBlocking(ScanControlAdapterOff())
                            }
                        }
                    }
                }
            }
        }
    }

    // logs a running counter while the service is in the foreground
    private fun debugJob() {
        // Cancels any previous counter first, so at most one counter runs.
        debugJob?.also {
            debugJob = null
            it.cancel()
        }
        debugJob = lifecycleScope.launch(Dispatchers.Default) {
            val tag = TAG
            Timber.tag(tag).d("debug counter start")
            var counter = 0
            try {
                while (isActive) {
                    delay(5400.milliseconds)
                    counter++
                    Timber.tag(tag).d("counter: $counter")
                }
            } finally {
                Timber.tag(tag).d("end counter")
            }
        }
    }

    // Returns null when the Bluetooth service or adapter is missing, or when Bluetooth is off.
    // Callers then skip their scanner work.
    private fun getLeScanner(): BluetoothLeScanner? {
        val bluetoothAdapter = context.systemService(Context.BLUETOOTH_SERVICE, BluetoothManager::class.java)?.adapter
            ?: return null
        if (bluetoothAdapter.isEnabled.not()) {
            Timber.tag(TAG).e("bluetooth isn't enabled")
            return null
        }
        return bluetoothAdapter.bluetoothLeScanner
    }

    @SuppressLint("MissingPermission", "ObsoleteSdkInt")
    private fun startScan(round: Long, scanner: BluetoothLeScanner, scope: ProducerScope<ScanControl>) {
        // Low-latency mode, every match, a one-advertisement match threshold and a zero report
        // delay. Together these deliver each matching advertisement at once rather than in
        // batches. Only legacy advertisements are scanned.
        val scanSettings = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .apply {
                setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                setNumOfMatches(ScanSettings.MATCH_NUM_ONE_ADVERTISEMENT)
            }
            .setReportDelay(0L)
            .setLegacy(true)
            .setPhy(ScanSettings.PHY_LE_ALL_SUPPORTED)
            .build()
        // scan filter
        val scanFilters = listOf(deviceName).map {
            ScanFilter.Builder().setDeviceName(it).build()
        }.toList()
        // callback
        val callback = DeviceScanCallback(round, UUID_CHERRY, scope)
        // save into a map
        callbackMap[round] = callback
        // The callback is stored under its round before the scan starts, so the stop methods can
        // always find it by round.
        scanner.startScan(scanFilters, scanSettings, callback)
    }

    // The flags are cleared before round is incremented. For example, after round 3 a restart
    // leaves only round 4 marked true, and a late round-3 result finds no flag and is dropped.
    private fun startScanJob(scanner: BluetoothLeScanner, scope: ProducerScope<ScanControl>) {
        device = null
        // earlier rounds become invalid
        roundFlag.clear()
        // increase round id
        ++round
        // set round as valid
        roundFlag[round] = true
        startScan(round, scanner, scope)
    }

    @SuppressLint("MissingPermission")
    private fun stopAllScanJob(scanner: BluetoothLeScanner) {
        callbackMap.forEach { (_, u) ->
            scanner.stopScan(u)
        }
        callbackMap.clear()
    }

    @SuppressLint("MissingPermission")
    private fun stopScanJob(round: Long, scanner: BluetoothLeScanner) {
        // remove returns null for a round that was already stopped, so a second call for the same
        // round does nothing.
        callbackMap.remove(round)?.also {
            scanner.stopScan(it)
        }
    }

    // Wraps the status as a Parcelable in a Bundle, sends it with what set to SCAN_STATUS, and
    // passes it to reportMessage.
    private fun reportStatus(status: ScanStatus) {
        val msg = Message.obtain().apply {
            what = ScanMessageCode.SCAN_STATUS
            val bundle = Bundle()
            bundle.putParcelable("com.taldalio.scanhelper.KEY_SCAN_STATUS", status)
            data = bundle
        }
        reportMessage(msg)
    }

    @SuppressLint("MissingPermission")
    private suspend fun startControlLoop(): ProducerScope<ScanControl>? {
        val channel = callbackFlow<ScanControl> {
            send(ScanControlScope(this))
            awaitClose {
                Timber.tag(TAG).d("await close, scan control")
            }
        }
        val deferred = CompletableDeferred<ProducerScope<ScanControl>?>()
        channelDeferred = deferred

        // The loop handles messages one at a time in arrival order. This is why the fields it
        // changes are plain and not synchronized.
        lifecycleScope.launch(dispatcher + SupervisorJob()) {
            // Buffered without limit: pending messages are kept and handled in order while a
            // message is still being handled.
            channel.buffer(Channel.UNLIMITED).onStart {
                Timber.tag(TAG).d("control flow start")
            }.onCompletion {
                Timber.tag(TAG).d("control flow completion")
                deferred.complete(null)
            }.onEach { msg ->
                val tag = TAG
                Timber.tag(tag).d("msg: $msg")
                when (msg) {
                    is ScanControlScope -> {
                        // complete returns false when release already completed the deferred with
                        // null. Cancelling the scope then closes the channel, which ends collect.
                        if (deferred.complete(msg.scope)) {
                            // success, keep loop
                        } else {
                            // deferred was already completed, so this producer is not needed
                            msg.scope.cancel()
                            return@onEach
                        }
                    }

                    is ScanControlForeground -> {
                        Timber.tag(tag).d("ScanControlForeground, foreground flag, ${msg.ready}")
                        // Leaving the foreground stops every scan and reports idle, but only when
                        // a scanner is available. The not-ready status is reported in every case.
                        // The source values 1, -1 and 2 tell which message caused the report.
                        foregroundFlag = msg.ready
                        if (msg.ready) {
                            reportStatus(ScanStatusReady(ready = true, source = 1))
                        } else {
                            getLeScanner()?.also { scanner ->
                                stopAllScanJob(scanner)
                                reportStatus(ScanStatusIdle(null))
                            }
                            reportStatus(ScanStatusReady(ready = false, source = -1))
                        }
                    }

                    is ScanControlMessenger -> {
                        Timber.tag(tag).d("foreground flag, $foregroundFlag")
                        if (foregroundFlag) {
                            reportStatus(ScanStatusReady(ready = true, source = 2))
                        }
                    }

                    is ScanControlRestart -> {
                        Timber.tag(tag).d("ScanControlRestart")
                        // The new name and uuid are stored before the scanner check, so they are
                        // kept even when no scan starts.
                        uuid = msg.uuid
                        deviceName = msg.deviceName
                        val scanner = getLeScanner() ?: run {
                            Timber.tag(tag).d("scanner null")
                            return@onEach
                        }
                        // Running scans are stopped first, and idle is reported, so listeners see
                        // idle before the new running status.
                        if (callbackMap.isNotEmpty()) {
                            stopAllScanJob(scanner)
                            reportStatus(ScanStatusIdle(null))
                        }
                        startScanJob(scanner, msg.scope)
                        reportStatus(ScanStatusRunning())
                    }

                    is ScanControlInitCallback -> {
                        // Reports running if any callback is registered. Otherwise it reports idle
                        // with the last device, which may be null. onReport is called on the main
                        // thread.
                        val status = if (callbackMap.isNotEmpty()) {
                            ScanStatusRunning()
                        } else {
                            ScanStatusIdle(device)
                        }
                        withContext(Dispatchers.Main) {
                            msg.callback.onReport(status)
                        }
                    }

                    is ScanMessageDevice -> {
                        val scanner = getLeScanner() ?: run {
                            Timber.tag(tag).d("scanner null")
                            return@onEach
                        }
                        // The round's scan is stopped first, whether or not the result is kept, so
                        // each round ends after its first delivered result.
                        stopScanJob(msg.round, scanner)

                        // Flags are removed here and when a new round starts.
                        if (roundFlag[msg.round] == true) {
                            // Removing the flag means a second result from the same round,
                            // arriving before stopScan takes effect, finds no flag and is dropped.
                            roundFlag.remove(msg.round)
                            device = msg.scanResult

                            reportStatus(ScanStatusIdle(msg.scanResult))

                            Message.obtain().apply {
                                what = ScanMessageCode.SCAN_RESULT
                                val bundle = Bundle()
                                bundle.putParcelable("com.taldalio.scanhelper.keys.BUNDLE_KEY_RESULT", msg.scanResult)
                                data = bundle
                                reportMessage(this)
                            }
                        } else {
                            // ignore result for invalid round
                            Timber.tag(tag).d("drop scan result")
                        }
                    }

                    is ScanMessageError -> {
                        // Stops the failed round but leaves its flag. The error code goes out in
                        // arg1 of a SCAN_ERROR message.
                        val scanner = getLeScanner() ?: run {
                            Timber.tag(tag).d("scanner null")
                            return@onEach
                        }
                        // clean
                        stopScanJob(msg.round, scanner)
                        // notify
                        Message.obtain().apply {
                            what = ScanMessageCode.SCAN_ERROR
                            arg1 = msg.errorCode
                            reportMessage(this)
                        }
                    }

                    is ScanControlAdapterOff -> {
                        // callbackMap is cleared even when getLeScanner returns null or stopScan
                        // throws, so no stale round is left counted as running.
                        val scanner = getLeScanner()
                        runCatching {
                            if (scanner != null) stopAllScanJob(scanner)
                        }
                        callbackMap.clear()
                        Message.obtain().apply {
                            what = ScanMessageCode.SCAN_INTERRUPT
                            reportMessage(this)
                        }
                    }
                }
            }.collect()
            // After collect returns, the debug counter is stopped together with the loop.
            cancelDebugJob()
        }.invokeOnCompletion {
            Timber.tag(TAG).d("scan control completion")
        }
        return deferred.await()
    }

    fun init() {
        // runBlocking blocks the calling thread until the loop publishes its scope on dispatcher.
        // The receiver is registered only after that, so adapter-off broadcasts have a channel to
        // post to.
        cChannel = runBlocking {
            startControlLoop()
        }
        receiver = createReceiver().apply {
            context.registerReceiver(this, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
        }
    }

    fun release() {
        // Completing the deferred with null first lets any startControlLoop still waiting return.
        channelDeferred?.also {
            channelDeferred = null
            it.complete(null)
        }
        // Cancelling the channel ends the loop. The scans are then stopped directly here, because
        // the loop may no longer handle messages.
        cChannel?.also {
            cChannel = null
            it.cancel()
        }
        getLeScanner()?.also { scanner ->
            stopAllScanJob(scanner)
        }
        callbackMap.clear()

        receiver?.also {
            receiver = null
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, and runCatching absorbs it.
            runCatching {
                context.unregisterReceiver(it)
            }
        }
        cancelDebugJob()
    }

    fun loadMessenger(messenger: Messenger) {
        // The loop reacts to this message only by reporting ready while foregroundFlag is true.
        cChannel?.trySendBlocking(ScanControlMessenger(messenger))
    }

    internal fun notifyForeground(foregroundFlag: Boolean) {
        Timber.tag(TAG).d("notifyForeground, $foregroundFlag")
        // The flag reaches the loop by message and is applied there. The debug counter is started
        // or stopped right here, on the calling thread.
        cChannel?.trySendBlocking(ScanControlForeground(foregroundFlag))
        if (foregroundFlag) {
            debugJob()
        } else {
            cancelDebugJob()
        }
    }

    // Returns false when init has not run or release already ran, or when the send fails or the
    // channel is closed. The channel itself is passed as the scope that the new round's scan
    // callback reports to.
    fun restartScan(uuid: String, deviceName: String): Boolean {
        val channel = cChannel ?: return false
        val result = channel.trySendBlocking(ScanControlRestart(channel, uuid, deviceName))
        result.onFailure {
            Timber.tag(TAG).d(it, "scan")
        }.onClosed {
            Timber.tag(TAG).d(it, "scan")
        }
        return result.isSuccess
    }

    companion object {
        const val RSSI_PAIRING_THRESHOLD = -60
        private const val TAG = "host-scan"
        private val UUID_PXIGO: UUID = uuidFromShortCodeString("F3C2")
        private val UUID_MCT: UUID = uuidFromShortCodeString("F3C3")
        private val UUID_CHERRY: UUID = uuidFromShortCodeString("F3C4")
    }
}
