package com.drarivel.core

import android.app.PendingIntent
import android.bluetooth.BluetoothManager
import androidx.lifecycle.lifecycleScope
import com.drarivel.fusion.NotificationMessage
import com.drarivel.fusion.NotificationProxy
import com.drarivel.fusion.ProgressInfo
import com.drarivel.fusion.UiStateModel
import com.drarivel.page.home_page.main_page.clipboard_list_page.IClipboardRepo
import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.core.DeviceInfoPool
import com.taldalio.core.DevicePool
import com.taldalio.core.ExtInfo
import com.taldalio.core.HostDevicePool
import com.taldalio.core.IHost
import com.taldalio.core.IHostSupport
import com.taldalio.core.SourceInfoSpecifier
import com.taldalio.core.TaskScheduler
import com.taldalio.core.VersionInfoSpecifier
import com.taldalio.core.bluetooth.ILeEvent
import com.taldalio.core.bluetooth.ILeTaskCallbackMain
import com.taldalio.core.bluetooth.ILeTaskCallbackMessage
import com.taldalio.core.bluetooth.RemoveBondHelper
import com.taldalio.core.utility.PreferenceUtility
import com.taldalio.devicedb.DeviceInfo
import com.taldalio.devicedb.IDeviceDb
import com.taldalio.devstub.NetTypeNoNet
import com.taldalio.devstub.RecordTag
import com.taldalio.fshelper.db.IFileRepo
import com.taldalio.log_utils.LogFilter
import com.taldalio.log_utils.LogHelper
import com.taldalio.network.INetModeCallback
import com.taldalio.network.IP2pControl
import com.taldalio.network.NetCallback
import com.taldalio.network.NetControlState
import com.taldalio.network.NetHelperPool
import com.taldalio.network.NetModeHelper
import com.taldalio.network.NetModePack
import com.taldalio.network.NetModeStateCallback
import com.taldalio.network.NetModeUninitialized
import com.taldalio.network.NetSpec
import com.taldalio.network.NetworkMode
import com.taldalio.network.NetworkReport
import com.taldalio.tasks.DataShare
import com.taldalio.tasks.DataShareCallback
import com.taldalio.tasks.DataSync
import com.taldalio.tasks.DataSyncCallback
import com.taldalio.tasks.TaskCompleteResult
import com.taldalio.tasks.pcExtendMonitor.PcExtendMonitor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.launch
import registry.Registry
import utils.currentTimestamp
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

/**
 * Host for the service: it implements the LE, network-mode and host-support callbacks and forwards
 * network events as messages into controlChannel.
 */
class CentralHost(
    private val goService: PxigoService,
    private val logHelper: LogHelper<PxigoService>,
    val notificationProxy: NotificationProxy,
    val deviceDb: IDeviceDb,
    private val fileDb: IFileRepo,
    val clipboardDb: IClipboardRepo,
    private val progressInfo: ProgressInfo,
    @VersionInfoSpecifier private val versionInfo: String,
    @SourceInfoSpecifier private val sourceInfo: String
) : IHost, ILeTaskCallbackMessage, ILeTaskCallbackMain, ILeEvent, INetModeCallback, IHostSupport {
    companion object {
        private const val TRACE_NETWORK: Boolean = true
    }

    private val serviceContext: PxigoService = goService
    val applicationContext = serviceContext.applicationContext
    val preferenceUtility: PreferenceUtility = PreferenceUtility(serviceContext.application)
    private val bluetoothManager = serviceContext.getSystemService(BluetoothManager::class.java)
    val infoPool: DeviceInfoPool = DeviceInfoPool(serviceContext.lifecycleScope)
    val devicePool: DevicePool = DevicePool(serviceContext.lifecycleScope)
    val aclRecordList: MutableList<String> = mutableListOf()
    private val taskSerial: AtomicInteger = AtomicInteger(0)
    val deviceScheduler: TaskScheduler = TaskScheduler(serviceContext.lifecycleScope)
    var probeCounter: Int = 0
    var uiStateModel: UiStateModel? = null
    private var controlJob: Job? = null
    private var controlChannel: SendChannel<Any>? = null
    lateinit var controllerScope: CoroutineScope
    private var netRetryCounter: Int = 0
    private var lastProjectionStatusValue = 0
    var batteryLevelTemp = 0

    // Both parts of the initial mode share one timestamp
    var lastNetworkTypeInfo: NetworkMode = currentTimestamp().let {
        NetworkMode(NetModeUninitialized(it), NetTypeNoNet(it))
    }
    private var dbCheckJob: Job? = null
    private var _connectFlag: Boolean = false
    private var deferredChannel: Deferred<*>? = null
    var phoneUuid: UUID = UUID(0, 0)
    private var connectResultPendingIntent: PendingIntent? = null
    private var cancelIntent: PendingIntent? = null
    val netHelperPool: NetHelperPool<PxigoService> = NetHelperPool(goService, serviceContext.lifecycleScope)
    val removeBondHelper: RemoveBondHelper = RemoveBondHelper(
        serviceContext.lifecycleScope,
        Dispatchers.Default,
        bluetoothManager
    )
    val hostDevicePool: HostDevicePool = HostDevicePool(
        serviceContext.lifecycleScope,
        goService,
        this,
        this,
        this,
        this,
        devicePool,
        deviceDb,
        removeBondHelper,
        infoPool,
        object : ExtInfo {
            // Reads the preference on every call instead of capturing it once, so a changed
            // setting reaches the pool without rebuilding it.
            override fun readStartScanCheckFlag(): Boolean {
                return preferenceUtility.startScanCheck
            }
        }
    )
    private val dataShareCallback: DataShareCallback = object : DataShareCallback {
        private var part: Int = 0

        override fun onCancel(serial: Int, status: String) {
            d(Tags.HostManager, "task, $serial, status: $status")
        }

        override fun onComplete(serial: Int, result: TaskCompleteResult) {
            d(Tags.HostManager, "onComplete, $serial, ${LogFilter.hideMac(result.toString())}")
            // Task callbacks hop onto controllerScope, so it must be assigned before any share or
            // sync task can report; a lateinit read before that throws.
            controllerScope.launch {
                handleShareComplete(serial, result)
            }
        }

        override fun onIdle() {
            d(Tags.HostManager, "onIdle")
        }

        override fun onProgress(serial: Int, total: Int, complete: Int) {
            if (total > 0) {
                // Whole-percent progress, truncated. For example, total 8 and complete 3 give 300
                // / 8 = 37.5, logged as 37%.
                val progress = ((complete * 100).toDouble() / total).toInt()
                // Logs only when the whole percent changes, so many small chunks within one
                // percent produce a single line.
                if (progress != part) {
                    part = progress
                    d(Tags.HostManager, "share data progress, $serial, $total, $progress%")
                }
            }
        }

        override fun onStart(serial: Int) {
            d(Tags.HostManager, "onStart, $serial")
        }
    }
    private var shareHelper: DataShare<PxigoService>? = null
    private val dataSyncCallback: DataSyncCallback = object : DataSyncCallback {
        private var part: Int = 0

        override fun onCancel(serial: Int) {
            d(Tags.HostManager, "receiving cancelled, $serial")
            controllerScope.launch {
                handleSyncCancel()
            }
        }

        override fun onComplete(serial: Int, result: TaskCompleteResult) {
            d(Tags.HostManager, "onComplete, $serial, ${LogFilter.hideMac(result.toString())}")
            controllerScope.launch {
                handleSyncComplete(result)
            }
        }

        override fun onIdle() {
            d(Tags.HostManager, "onIdle")
        }

        override fun onProgress(serial: Int, total: Int, complete: Int) {
            // A zero total would make the Double division give NaN or Infinity, so nothing is
            // logged until a real total arrives.
            if (total == 0) {
                return
            }

            val progress = ((complete * 100).toDouble() / total).toInt()
            if (progress == part) {
                return
            }

            part = progress
            d(Tags.HostManager, "receiving progress, $serial, $total, $progress%")
        }

        override fun onStart(serial: Int) {
            d(Tags.HostManager, "onStart, $serial")
            // Resetting here lets the first progress of a new receive task log even if it matches
            // the last task's final percent.
            part = 0
        }
    }
    private val debugCounter: AtomicLong = AtomicLong(0)
    private var syncHelper: DataSync<PxigoService>? = null
    var pcExtendMonitorHelper: PcExtendMonitor<PxigoService>? = null
    private val pcExtendMonitorCallback: PcExtendMonitorCallback = PcExtendMonitorCallback()
    private var _connectDeviceList: MutableList<UUID> = mutableListOf()
    private val scenarioSerial: AtomicInteger = AtomicInteger(0)
    private var netTagHolder: RecordTag? = RecordTag.INVALID_TAG
    private val _NET_RETRY_LIMIT: Int = 10
    val deviceCounter: MutableList<ConnectKey> = mutableListOf()
    val netCallback: NetCallback = object : NetCallback {
        override suspend fun onProbeReport(report: NetworkReport) {
            // This callback can suspend, so send waits for channel space. Nothing is sent while
            // controlChannel is null.
            controlChannel?.send(CmmNetProbeReport(report))
        }

        override fun onReportMismatch(connectKey: ConnectKey, currentRecordTag: RecordTag, recordTag: RecordTag) {
            // This callback is not suspending, so trySendBlocking blocks the calling thread until
            // the channel takes the message.
            controlChannel?.trySendBlocking(CmmNetReportMismatch(connectKey, currentRecordTag, recordTag))
        }
    }
    private val netModeStateCallback: NetModeStateCallback = object : NetModeStateCallback {
        override suspend fun onChangeState(spec: NetSpec, modePack: NetModePack, state: Array<NetControlState>) {
            // The array is copied into a list, so later writes to the array do not change the
            // queued message.
            controlChannel?.send(CmmNetModeChange(spec, modePack, state.toList()))
        }

        override suspend fun onDefaultActive() {
            // The timestamp records when the default network became active, not when the
            // controller handles the message.
            controlChannel?.send(CmmNetDefaultActive(currentTimestamp()))
        }
    }
    val p2pControl: IP2pControl = object : IP2pControl {
        override fun reportPhoneWifiDirectName(wifiDirectName: String) {
            d(Tags.HostManager, "reportPhoneWifiDirectName, $wifiDirectName")
            // Runs on Dispatchers.Default rather than the scope's own dispatcher.
            controllerScope.launch(Dispatchers.Default) {
                sendPhoneWifiDirectName(wifiDirectName)
            }
        }

        override fun sendWifiDirectDisconnectRequestToPc() {
            controllerScope.launch {
                sendWifiDirectDisconnectRequest()
            }
        }
    }
    val netModeHelper: NetModeHelper<PxigoService> =
        NetModeHelper(goService, goService, netModeStateCallback, p2pControl)

    /**
     * A true flag means the disconnect was intended, so no notification or error report follows;
     * false and null both fall through to the full handling.
     */
    private suspend fun onServerNotAlive(connectKey: ConnectKey, flag: Boolean?) {
        val isDisconnectIntended = (if (flag == true) 1 else 0)
        if (isDisconnectIntended == 1) {
            d(Tags.Session, "onServerNotAlive, cancel flag set")
        } else {
            // With one argument this resolves to the override below, not back into this overload,
            // so it does not recurse.
            onServerNotAlive(connectKey)
        }
    }

    override suspend fun manualCloseProjectionWindow() {
        // Only the primary device is considered. With nothing paired, the call just logs and
        // returns.
        val device: DeviceInfo? = deviceDb.readPrimaryDeviceSync()
        if (device == null) {
            Registry.emptyToken.d("not paired")
            return
        }

        // The projection window is closed only when a connect key is found for that device's MAC.
        val key = findConnectKey(device.mac, 0x0C)
        if (key != null) {
            devicePool.manualCloseProjectionWindow(key)
        } else {
            Registry.emptyToken.d("not connect")
        }
    }

    override suspend fun onServerNotAlive(connectKey: ConnectKey) {
        d(Tags.HostManager, "onServerNotAlive")
        // The user is always notified, even when the handshake never finished.
        notificationProxy.sendNotification(NotificationMessage.ServerNotAlive)
        val macAddress = connectKey.macAddress
        // The network error is reported to the pool only after the handshake is complete for this
        // MAC.
        if (!isHandshakeComplete(macAddress)) {
            d(Tags.HostManager, "not connect, skip report error")
        } else {
            devicePool.networkErrorReport(connectKey)
        }
    }

    /**
     * The caller already holds the key, so this skips the primary-device lookup that the override
     * performs.
     */
    suspend fun manualCloseProjectionWindow(connectKey: ConnectKey) {
        devicePool.manualCloseProjectionWindow(connectKey)
    }
}
