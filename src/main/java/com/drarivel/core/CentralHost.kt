/*
 * Drives the phone side of a Bluetooth LE link to a paired PC: adapter, ACL, bond and LE
 * connection events create or tear down host devices in hostDevicePool, update records in deviceDb
 * and are mirrored into uiStateModel. Start-command intents enter through
 * dispatchStartCommandAction, which forwards each one into a single control loop and also handles
 * many actions on controllerScope. Network probe reports, mode changes and server-IP checks run
 * one at a time in that loop, while connection events go through deviceScheduler. Most features
 * resolve the primary record, then its connect key, and stop with a log when either is missing.
 * init must run first.
 */
package com.drarivel.core

import com.taldalio.core.ProjectionTaskCameraResult
import com.taldalio.devstub.GoModuleInfo
import com.taldalio.common.UUID
import com.taldalio.core.ProjectionStatus
import com.taldalio.core.ProjectionTaskCamera
import com.taldalio.core.ProjectionTaskIdle
import com.taldalio.core.ProjectionTaskMirror
import com.taldalio.common.BleUtility
import com.taldalio.core.toTagWithName
import android.Manifest
import android.annotation.SuppressLint
import android.app.Application
import android.app.DownloadManager
import android.app.PendingIntent
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.os.ResultReceiver
import android.provider.Settings
import android.view.DragEvent
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.drarivel.fusion.NotificationMessage
import com.drarivel.fusion.NotificationProxy
import com.drarivel.fusion.ProgressInfo
import com.drarivel.fusion.PxigoApplication
import com.drarivel.fusion.PxigoMainActivity
import com.drarivel.fusion.R
import com.drarivel.fusion.TestCompanionObject
import com.drarivel.fusion.UiStateModel
import com.drarivel.page.home_page.main_page.clipboard_list_page.IClipboardRepo
import com.taldalio.common.AclState
import com.taldalio.common.BondState
import com.taldalio.common.CameraEvent
import com.taldalio.common.ConnectKey
import com.taldalio.common.DateFormats
import com.taldalio.common.Tags
import com.taldalio.common.Tags.HostManager
import com.taldalio.common.bondStateName
import com.taldalio.common.d
import com.taldalio.common.e
import com.taldalio.common.i
import com.taldalio.common.macAddressToUuid
import com.taldalio.common.w
import com.taldalio.core.ApDataPackDisabled
import com.taldalio.core.ApDataPackEnabled
import com.taldalio.core.ApInfo
import com.taldalio.core.ApInfoDisabled
import com.taldalio.core.ApInfoEnabled
import com.taldalio.core.CreateType
import com.taldalio.core.DeviceInfoPool
import com.taldalio.core.DevicePool
import com.taldalio.core.ExtInfo
import com.taldalio.core.HostDevice
import com.taldalio.core.HostDevicePool
import com.taldalio.core.IHost
import com.taldalio.core.IHostSupport
import com.taldalio.core.NetworkModeKey
import com.taldalio.core.SourceInfoSpecifier
import com.taldalio.core.TaskScheduler
import com.taldalio.core.VersionInfoSpecifier
import com.taldalio.core.bluetooth.BondStatus
import com.taldalio.core.bluetooth.BondStatusInfo
import com.taldalio.core.bluetooth.BondStatusNone
import com.taldalio.core.bluetooth.ConnectionProperty
import com.taldalio.core.bluetooth.ConnectionScenario
import com.taldalio.core.bluetooth.DisconnectInfo
import com.taldalio.core.bluetooth.EmitSource
import com.taldalio.core.bluetooth.FetchIpBusy
import com.taldalio.core.bluetooth.FetchIpComplete
import com.taldalio.core.bluetooth.FetchIpFail
import com.taldalio.core.bluetooth.FetchIpTimeout
import com.taldalio.core.bluetooth.ILeEvent
import com.taldalio.core.bluetooth.ILeTaskCallbackMain
import com.taldalio.core.bluetooth.ILeTaskCallbackMessage
import com.taldalio.core.bluetooth.PairResponse
import com.taldalio.core.bluetooth.RemoveBondHelper
import com.taldalio.core.bluetooth.TransferOperationCancel
import com.taldalio.core.bluetooth.TransferOperationError
import com.taldalio.core.bluetooth.TransferOperationResponse
import com.taldalio.core.bluetooth.TransferOperationServerFileToken
import com.taldalio.core.bluetooth.findDeviceBondInfo
import com.taldalio.core.utility.PreferenceUtility
import com.taldalio.devicedb.BondDeviceFlags
import com.taldalio.devicedb.DeviceInfo
import com.taldalio.devicedb.IDeviceDb
import com.taldalio.pxidevice.BondEvent
import com.taldalio.devicedb.UUID
import com.taldalio.devicedb.compareUUID
import com.taldalio.devicedb.displayName
import com.taldalio.devicedb.isBondFlagSet
import com.taldalio.devicedb.isPrimary
import com.taldalio.devicedb.marshal
import com.taldalio.devstub.CheckConnectivityScenario
import com.taldalio.devstub.GoModuleInfoNoToken
import com.taldalio.devstub.GoModuleInfoOk
import com.taldalio.devstub.NetType
import com.taldalio.devstub.NetTypeNoNet
import com.taldalio.devstub.NetworkProfile
import com.taldalio.devstub.RecordTag
import com.taldalio.devstub.tag
import com.taldalio.display_mirror.MirrorEvent
import com.taldalio.display_mirror.MirrorEventConnectFail
import com.taldalio.display_mirror.MirrorEventDisplayResize
import com.taldalio.display_mirror.MirrorEventHintIM
import com.taldalio.display_mirror.MirrorEventManualStop
import com.taldalio.display_mirror.MirrorEventReject
import com.taldalio.display_mirror.MirrorEventRejectHAndVBothNotReady
import com.taldalio.display_mirror.MirrorEventRejectHardwareNotReady
import com.taldalio.display_mirror.MirrorEventRejectVirtualCamNotReady
import com.taldalio.display_mirror.MirrorEventSessionInit
import com.taldalio.display_mirror.MirrorEventStart
import com.taldalio.display_mirror.MirrorEventStop
import com.taldalio.display_mirror.stopMirror
import com.taldalio.fshelper.DocumentHelper
import com.taldalio.fshelper.InsufficientCacheSpace
import com.taldalio.fshelper.ReadyToTransfer
import com.taldalio.fshelper.SomeFileCopyFail
import com.taldalio.fshelper.SourceTaskType
import com.taldalio.fshelper.StorageHelper
import com.taldalio.fshelper.StorageTool
import com.taldalio.fshelper.TaskPrepareResult
import com.taldalio.fshelper.TaskSummary
import com.taldalio.fshelper.TransferTaskHelper
import com.taldalio.fshelper.db.IFileRepo
import com.taldalio.fshelper.extractTaskSummary
import com.taldalio.fshelper.purgeDirectory
import com.taldalio.log_utils.LogFilter
import com.taldalio.log_utils.LogHelper
import com.taldalio.log_utils.LogTaskSimple
import com.taldalio.network.INetModeCallback
import com.taldalio.network.IP2pControl
import com.taldalio.network.MiscUtils
import com.taldalio.network.NetCallback
import com.taldalio.network.NetControlState
import com.taldalio.network.NetHelperPool
import com.taldalio.network.NetModeAP
import com.taldalio.network.NetModeHelper
import com.taldalio.network.NetModePack
import com.taldalio.network.NetModeStateCallback
import com.taldalio.network.NetModeUninitialized
import com.taldalio.network.NetModeWiFi
import com.taldalio.network.NetModeWiFiDirect
import com.taldalio.network.NetSpec
import com.taldalio.network.NetSpecAp
import com.taldalio.network.NetworkChangeResult
import com.taldalio.network.NetworkInformation
import com.taldalio.network.NetworkInformationNoData
import com.taldalio.network.NetworkInformationOk
import com.taldalio.network.NetworkMode
import com.taldalio.network.NetworkReport
import com.taldalio.network.OnComplete
import com.taldalio.network.ServerIpInfo
import com.taldalio.network.ServerNotAlive
import com.taldalio.network.StartScreenMirrorFail
import com.taldalio.network.StartScreenMirrorOk
import com.taldalio.network.StartScreenMirrorResult
import com.taldalio.network.dump
import com.taldalio.network.isReachable
import com.taldalio.network.isTcpReachable
import com.taldalio.network.payload
import com.taldalio.network.result
import com.taldalio.network.tag
import com.taldalio.pxidevice.bondCondition
import com.taldalio.support.extractParcelableExtra
import com.taldalio.support.extractSerializableExtra
import com.taldalio.support.findBundleKey
import com.taldalio.tasks.CancelShareDataTask
import com.taldalio.tasks.CompleteInfo
import com.taldalio.tasks.DataShare
import com.taldalio.tasks.DataShareCallback
import com.taldalio.tasks.DataShareHelper
import com.taldalio.tasks.DataSync
import com.taldalio.tasks.DataSyncCallback
import com.taldalio.tasks.IShareClipboardEvent
import com.taldalio.tasks.OnConnectFail
import com.taldalio.tasks.ShareDataProgress
import com.taldalio.tasks.ShareDataTask
import com.taldalio.tasks.SocketTaskGetPcClipboard
import com.taldalio.tasks.SocketTaskShareClipboard
import com.taldalio.tasks.SocketTaskShareLink
import com.taldalio.tasks.TaskCompleteResult
import com.taldalio.tasks.pcExtendMonitor.ExtendIdle
import com.taldalio.tasks.pcExtendMonitor.PcExtendMonitor
import com.taldalio.tasks.runTask
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONObject
import timber.log.Timber
import kotlinx.coroutines.flow.asFlow
import com.taldalio.tasks.pcExtendMonitor.PcExtendMonitorCallback

/**
 * The class implements its own callback interfaces, so the same instance is handed to
 * hostDevicePool for four of its parameters and receives LE, network-mode and task callbacks from
 * it. versionInfo and sourceInfo are only used to label the log upload built in
 * onRequestSendLogFile.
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
        /**
         * Minimum version the PC side should report. onReceivePcType compares the server version
         * against it numerically, part by part, so "1.1.9" counts as older than "1.1.14" even
         * though it is larger as text.
         */
        private const val MIN_PHONE_VERSION = "1.1.14"
    }

    private val serviceContext: PxigoService = goService
    val applicationContext = serviceContext.applicationContext
    val preferenceUtility: PreferenceUtility = PreferenceUtility(serviceContext.application)
    /**
     * The non-null assertion makes construction throw if the service cannot supply a
     * BluetoothManager. Every bond lookup, bonded-device list and adapter-enabled check in this
     * class goes through this one instance.
     */
    private val bluetoothManager = serviceContext.getSystemService(BluetoothManager::class.java)!!
    internal val infoPool: DeviceInfoPool = DeviceInfoPool(serviceContext.lifecycleScope)
    val devicePool: DevicePool = DevicePool(serviceContext.lifecycleScope)
    /**
     * MAC addresses of stored devices seen in an ACL connect. An ACL disconnect removes the
     * address again and only logs whether it had been present; nothing else reads the list.
     */
    val aclRecordList: MutableList<String> = mutableListOf()
    /**
     * One counter numbers every transfer, receive, clipboard, link and extend task, so serials are
     * unique across all task kinds rather than per kind. Several callers take a serial before
     * their checks, so a task that later stops still consumes a number.
     */
    private val taskSerial: AtomicInteger = AtomicInteger(0)
    /**
     * Handshake, LE connect and disconnect, network change, server checks, ACL changes,
     * device-found handling and network result reports are all submitted through this scheduler
     * rather than launched directly.
     */
    val deviceScheduler: TaskScheduler = TaskScheduler(serviceContext.lifecycleScope)
    /**
     * Counts default-network activations since the last reset. onCmmNetDefaultActive runs a server
     * check only for the first two; the counter returns to 0 on every net mode change and on every
     * handshake completion.
     */
    var probeCounter: Int = 0
    /**
     * Set in init from the application. Any UI update made before init has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var uiStateModel: UiStateModel
    private var controlJob: Job? = null
    /**
     * Producer side of the control loop's callbackFlow, stored when the loop collects its first
     * CmmScope message. Until then every controlChannel?.send is skipped, so network callbacks
     * arriving before the loop starts are dropped rather than queued.
     */
    private var controlChannel: SendChannel<Any?>? = null
    /**
     * Created in init with a SupervisorJob and a logging exception handler, so a failure in one
     * launched coroutine is logged without cancelling its siblings. release cancels the whole
     * scope as its last step.
     */
    lateinit var controllerScope: CoroutineScope
    /**
     * Number of TCP retries made for the current check. commonCheckServerIp resets it to 0
     * whenever it starts a new record tag, and onCmmNetProbeReport stops retrying once it reaches
     * _NET_RETRY_LIMIT.
     */
    private var netRetryCounter: Int = 0
    private var lastProjectionStatusValue = 0
    /**
     * Last battery level handled by notifyBatteryChange; an equal level is skipped there. It
     * starts at 0, so a first report of 0 is skipped as well.
     */
    var batteryLevelTemp = 0

    // Both parts of the initial mode share one timestamp
    var lastNetworkTypeInfo: NetworkMode = Date().time.let {
        NetworkMode(NetModeUninitialized(it), NetTypeNoNet(it))
    }
    /**
     * The running device-database check. Kept so checkAndClearDeviceDb can skip overlapping runs
     * and release can cancel and join it.
     */
    private var dbCheckJob: Job? = null
    private var _connectFlag: Boolean = false
    /**
     * Completed with the control channel once the loop starts, or with null in release.
     * dispatchStartCommandAction awaits it, so start commands that arrive before init's coroutine
     * reaches the loop suspend instead of being lost. Before init it is null, the await is skipped
     * and the intent bypasses the loop.
     */
    private var deferredChannel: CompletableDeferred<SendChannel<Any?>?>? = null
    /**
     * Loaded from preferences in init; a device-found intent carrying a different UUID replaces it
     * and persists it. Passed to every chStartConnection and to WiFi Direct joins.
     */
    var phoneUuid: UUID = UUID(0, 0)
    /**
     * Saved from the device-found intent and used once by reportPairConnectResult, which clears it
     * before sending.
     */
    private var connectResultPendingIntent: PendingIntent? = null
    /**
     * Saved by startShareData; a share request that lacks it is dropped before any work starts.
     */
    private var cancelIntent: PendingIntent? = null
    /**
     * One net helper per connect key, created in leConnectSteps and released on LE disconnect, on
     * a non-primary reconnect and when the adapter turns off.
     */
    val netHelperPool: NetHelperPool<PxigoService> = NetHelperPool(goService, serviceContext.lifecycleScope)
    /**
     * Releases system bonds on Dispatchers.Default. Used wherever a record is deleted together
     * with its bond: old duplicates, forgotten devices, failed pairings and the database check.
     */
    internal val removeBondHelper: RemoveBondHelper = RemoveBondHelper(
        serviceContext.lifecycleScope,
        Dispatchers.Default,
        bluetoothManager
    )
    /**
     * Shares devicePool, deviceDb, removeBondHelper and infoPool with the pool, so records and
     * bonds changed there are the same ones this class reads.
     */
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
            // Lets the pool read the stored startScanCheck preference at the moment it asks,
            // rather than a copy taken at construction.
            override fun readStartScanCheckFlag(): Boolean {
                return preferenceUtility.startScanCheck
            }
        }
    )
    /**
     * Callbacks for phone-to-PC transfers. Only onComplete has an effect beyond logging: it hands
     * the result to onShareFileComplete on controllerScope, which picks the notification.
     */
    private val dataShareCallback: DataShareCallback = object : DataShareCallback {
        // Last logged percentage. Each progress call logs only when the new percentage differs
        // from it.
        private var part: Int = 0

        override fun onCancel(serial: Int, status: String) {
            d(Tags.HostManager, "task, $serial, status: $status")
        }

        override fun onComplete(serial: Int, result: TaskCompleteResult?) {
            d(Tags.HostManager, "onComplete, $serial, ${LogFilter.hideMac(result.toString())}")
            controllerScope.launch {
                onShareFileComplete(serial, result)
            }
        }

        override fun onIdle() {
            d(Tags.HostManager, "onIdle")
        }

        override fun onProgress(serial: Int, total: Int, complete: Int) {
            if (total > 0) {
                // Multiplying before dividing keeps small fractions: complete 1 of total 3 gives
                // 100 / 3 = 33.3, truncated to 33. A total of 0 never reaches this line, so there
                // is no division by zero.
                val progress = ((complete * 100).toDouble() / total).toInt()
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
    /**
     * Callbacks for PC-to-phone receives. A cancel shows the receive-failure notification, and
     * completion hands the result to onReceivePcFileComplete on controllerScope.
     */
    private val dataSyncCallback: DataSyncCallback = object : DataSyncCallback {
        private var part: Int = 0

        override fun onCancel(serial: Int) {
            d(Tags.HostManager, "receiving cancelled, $serial")
            controllerScope.launch {
                notificationProxy.sendNotification(NotificationMessage.ReceiveFileFail)
            }
        }

        override fun onComplete(serial: Int, result: TaskCompleteResult) {
            d(Tags.HostManager, "onComplete, $serial, ${LogFilter.hideMac(result.toString())}")
            controllerScope.launch {
                onReceivePcFileComplete(result)
            }
        }

        override fun onIdle() {
            d(Tags.HostManager, "onIdle")
        }

        override fun onProgress(serial: Int, total: Int, complete: Int) {
            // A zero total gives no percentage and is ignored.
            if (total == 0) {
                return
            }

            // Example: total 250 and complete 5 give 500 / 250 = 2 percent; later calls that still
            // come to 2 return at the next check without logging.
            val progress = ((complete * 100).toDouble() / total).toInt()
            if (progress == part) {
                return
            }

            part = progress
            d(Tags.HostManager, "receiving progress, $serial, $total, $progress%")
        }

        override fun onStart(serial: Int) {
            d(Tags.HostManager, "onStart, $serial")
            // Reset so the first progress report of a new receive is compared with 0 instead of
            // the previous task's last value.
            part = 0
        }
    }
    /**
     * Only numbers the log lines of onStartTaskGetPcClipboard.
     */
    private val debugCounter: AtomicLong = AtomicLong(0)
    private var syncHelper: DataSync<PxigoService>? = null
    /**
     * Created lazily by whichever extend call runs first and reused until release or adapter-off
     * destroys it and sets this back to null.
     */
    var pcExtendMonitorHelper: PcExtendMonitor<PxigoService>? = null
    private val pcExtendMonitorCallback: PcExtendMonitorCallback = CentralHostPcExtendMonitorCallback()
    /**
     * UUIDs the UI shows as connected. setConnectFlag adds the primary on connect and clears
     * everything on disconnect, and an ACL disconnect removes just the device that dropped.
     */
    private var _connectDeviceList: MutableList<UUID> = mutableListOf()
    /**
     * Only numbers commonCheckServerIp runs in its Ping and GetIp log lines.
     */
    private val scenarioSerial: AtomicInteger = AtomicInteger(0)
    /**
     * Record tag of the most recent probe round started by this class. onCmmNetProbeReport retries
     * TCP only when a report's tag still equals it.
     */
    private var netTagHolder: RecordTag? = RecordTag.INVALID_TAG
    /**
     * Example: after a check resets netRetryCounter to 0, up to 10 retries run; the next
     * reachable-but-not-TCP report sees 10 and stops with a log.
     */
    private val _NET_RETRY_LIMIT: Int = 10
    /**
     * Connect keys of LE-connected devices, used as a reference count: loadNetMode joins the
     * default network when the first key arrives and unloadNetMode leaves the network when the
     * last one is removed.
     */
    val deviceCounter: MutableList<ConnectKey> = mutableListOf()
    /**
     * Given to each net helper in leConnectSteps. Both reports become control-loop messages, so
     * they are handled in order with mode changes and server checks.
     */
    val netCallback: NetCallback = object : NetCallback {
        override suspend fun onProbeReport(report: NetworkReport) {
            controlChannel?.send(CmmNetProbeReport(report))
        }

        override fun onReportMismatch(connectKey: ConnectKey, currentRecordTag: RecordTag, recordTag: RecordTag) {
            // trySendBlocking is used because this callback is not suspending; it blocks the
            // calling thread while the channel buffer is full.
            controlChannel?.trySendBlocking(CmmNetReportMismatch(connectKey, currentRecordTag, recordTag))
        }
    }
    /**
     * Given to netModeHelper. State changes and default-network activations become control-loop
     * messages, the activation stamped with the current time.
     */
    private val netModeStateCallback: NetModeStateCallback = object : NetModeStateCallback {
        override suspend fun onChangeState(spec: NetSpec, modePack: NetModePack, state: Array<NetControlState>) {
            controlChannel?.send(CmmNetModeChange(spec, modePack, state.toList()))
        }

        override suspend fun onDefaultActive() {
            controlChannel?.send(CmmNetDefaultActive(Date().time))
        }
    }
    val p2pControl: IP2pControl = object : IP2pControl {
        override fun reportPhoneWifiDirectName(wifiDirectName: String) {
            d(Tags.HostManager, "reportPhoneWifiDirectName, $wifiDirectName")
            // Runs on Dispatchers.Default so the caller does not wait for the primary lookup and
            // the send to the PC.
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
     * A true cancel flag means the task ended on purpose, so nothing is reported. False or null go
     * to the one-argument overload, which notifies the user and reports the error to the pool.
     */
    private suspend fun onServerNotAlive(connectKey: ConnectKey, flag: Boolean?) {
        val isDisconnectIntended = (if (flag == true) 1 else 0)
        if (isDisconnectIntended == 1) {
            d(Tags.Session, "onServerNotAlive, cancel flag set")
        } else {
            onServerNotAlive(connectKey)
        }
    }

    /**
     * Acts on the PC paired as primary. The source value given to findConnectKey only labels its
     * logs.
     */
    override suspend fun manualCloseProjectionWindow() {
        val device: DeviceInfo? = deviceDb.readPrimaryDeviceSync()
        if (device == null) {
            Timber.d("not paired")
            return
        }

        val key = findConnectKey(device.mac, 0x0C)
        if (key != null) {
            devicePool.manualCloseProjectionWindow(key)
        } else {
            Timber.d("not connect")
        }
    }

    /**
     * The user is always notified, but the pool only gets a network error report when the device
     * still holds a connect key, that is, after its handshake.
     */
    override suspend fun onServerNotAlive(connectKey: ConnectKey) {
        d(Tags.HostManager, "onServerNotAlive")
        notificationProxy.sendNotification(NotificationMessage.ServerNotAlive)
        val macAddress = connectKey.macAddress
        if (!isHandshakeComplete(macAddress)) {
            d(Tags.HostManager, "not connect, skip report error")
        } else {
            devicePool.networkErrorReport(connectKey)
        }
    }

    suspend fun manualCloseProjectionWindow(connectKey: ConnectKey) {
        devicePool.manualCloseProjectionWindow(connectKey)
    }

    // ---- from CentralHost.2.kt

    private suspend fun allocateFileToken(connectKey: ConnectKey): String? =
            when (val r = requestServerFileToken(connectKey)) {
                is TransferOperationCancel -> null
                is TransferOperationError -> null
                is TransferOperationServerFileToken -> r.fileToken
            }

    /**
     * Only reads and logs the cancel result. A missing bundle or task ends silently, and a missing
     * status is logged as "error".
     */
    private fun cancelShareDataResult(intent: Intent) {
        i(HostManager, "ACTION_CANCEL_SHARE_DATA_RESULT")

        val bundle = intent.extractParcelableExtra("com.taldalio.tasks.EXTRA_KEY_BUNDLE", Bundle::class.java) ?: return
        val task = bundle.extractParcelableExtra(
                "com.taldalio.keys.BUNDLE_KEY_CANCEL_SHARE_TASK", CancelShareDataTask::class.java)
                ?: return
        val status = bundle.getString("com.taldalio.tasks.keys.BUNDLE_KEY_SHARE_DATA_CANCEL_RESULT", "error")

        d(HostManager, "task, $task, status: $status")
    }

    //screen brightness controller
    private fun changeScreenBrightness(context: Context, brightnessValue: Int) {
        Timber.d("changeScreenBrightness: $brightnessValue")

        // Example: halving a brightness of 1 gives 0, which is written as 1. Only this lower bound
        // is applied.
        val value = if (brightnessValue < 1) 1 else brightnessValue //keep brightness above zero

        // Without write settings permission, the user is asked to grant it and the requested value
        // is dropped.
        if (!hasWriteSettingsPermission(context)) {
            controllerScope.launch(Dispatchers.Default + SupervisorJob() + CoroutineExceptionHandler { _, throwable ->
                throwable.printStackTrace()
            }) {
                notificationProxy.sendNotification(NotificationMessage.GrantSystemSettings)
            }
        } else {
            // Switching to manual mode first keeps automatic brightness from overriding the value
            // written next.
            Settings.System.putInt(context.contentResolver, "screen_brightness_mode", Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) //close adaptive brightness
            Settings.System.putInt(context.contentResolver, "screen_brightness", value)
        }
    }


    //handshake incomplete first, skip control
    internal suspend fun checkBrightnessControl(
        connectKey: ConnectKey, mirrorStartOrStop: Boolean,
    ) {
        val macAddress = connectKey.macAddress

        if (!isHandshakeComplete(macAddress)) {
            d(HostManager, "not connect, skip brightness control")
            return
        }

        //<editor-fold desc="debug deferred">
        val now = Date()
        val tag = MiscUtils.createLogTag(now)
        d(HostManager, "checkBrightnessControl ($tag)")
        //</editor-fold>

        val deferred = CompletableDeferred<ByteArray?>()
        // The pool answers through a callback; the deferred turns it into a suspension, so this
        // coroutine waits here until a response, possibly null, arrives.
        devicePool.fetchApModeInfo(connectKey) { response: ByteArray? ->
            deferred.complete(response)
        }
        val data = deferred.await()

        // A null or empty response is logged as cancelled and is not passed on below.
        val cancelled = data == null || data.isEmpty()

        //<editor-fold desc="debug deferred">
        d(
            HostManager,
            "brightness control info process complete ($tag)${if (cancelled) ", cancelled" else ""}"
        )
        //</editor-fold>

        if (data != null && !cancelled) {
            // The leading bytes and byte 4 of the response decide what happens, in
            // handleBrightnessControl.
            handleBrightnessControl(data, mirrorStartOrStop)
        }
    }

    /**
     * False when there is no primary record or no host device for it; otherwise the host device's
     * own answer.
     */
    private suspend fun checkTaskMirror(): Boolean {
        val record = deviceDb.readPrimaryDeviceSync() ?: return false
        val uuid = record.UUID()

        val hostDevice = hostDevicePool.getDevice(uuid, "check task mirror") ?: return false

        return hostDevice.queryTaskMirror()
    }

    /**
     * At most one check runs at a time: a call while the previous job is active is skipped, not
     * queued. The job runs on the service's lifecycleScope rather than controllerScope, and
     * release cancels and joins it explicitly.
     */
    internal fun checkAndClearDeviceDb() {
        if (dbCheckJob?.isActive == true) {
            d(HostManager, "skip check device db")
            return
        }

        dbCheckJob = goService.lifecycleScope.launch(Dispatchers.Default + SupervisorJob() +
                CoroutineExceptionHandler { _, throwable ->
                    throwable.printStackTrace()
                }) {
            d(HostManager, "check device db begin")

            // Records the database marks for checking; each is compared with the system's bond
            // table below.
            val list = deviceDb.loadCheckDeleteDeviceList()


            for (db in list) {
                // BondStatusInfo means the system still holds a bond for a record under deletion,
                // so the bond is released; BondStatusNone with None means the bond is already gone
                // and only the record is removed.
                when (val bondResult = bluetoothManager.findDeviceBondInfo(db.mac)) {
                    is BondStatusInfo -> {
                        d(
                            HostManager,
                            "bond status incorrect record ${db.mac}, ${db.UUID()}, ${db.displayName()}"
                        )

                        removeBondHelper.releaseBond(db.mac)
                    }

                    is BondStatusNone -> when (bondResult.status) {
                        BondStatus.None -> {
                            d(
                                HostManager,
                                "remove record ${db.mac}, ${db.UUID()}, ${db.displayName()}"
                            )

                            val uuid = db.UUID()

                            deviceDb.removeRecord(uuid)
                        }

                        BondStatus.Unknown -> {
                            d(HostManager, "adapter off, stop checking device db")
                            // Unknown status is taken as the adapter being off; the loop stops,
                            // leaving the remaining records for a later check.
                            break
                        }
                    }
                }
            }

            d(HostManager, "check device db end")
        }
    }

    // ---- from CentralHost.3.kt

    // Dispatches start-command actions (task mirror check, connectivity check, join network and
    // AP mode info query) and replies to the caller through a result receiver or pending intent.
    private suspend fun cmmDispatchStartCommand(action: String, intent: Intent) {

        // Runs inside the control loop, so each action here finishes before the loop takes its
        // next message. Actions not listed fall through with no effect, since
        // dispatchStartCommandAction handles them itself.
        when (action) {

            "com.taldalio.pxigo.ACTION_CHECK_TASK_MIRROR" -> {
                d(Tags.HostManager, "ACTION_CHECK_TASK_MIRROR")

                // A missing bundle or result receiver ends the action without any reply.
                val cmdBundle = intent.extractParcelableExtra("com.taldalio.pxigo.EXTRA_KEY_BUNDLE", Bundle::class.java) ?: return

                val resultReceiver = cmdBundle.extractParcelableExtra("com.taldalio.pxigo.BUNDLE_KEY_RESULT_RECEIVER", ResultReceiver::class.java) ?: return

                val isMirrorTasks = checkTaskMirror()

                // Notify caller
                val isMirrorTasksResultBundle = Bundle().apply {
                    putBoolean("com.taldalio.pxigo.BUNDLE_KEY_TASK_MIRROR", isMirrorTasks)
                }
                // Result code 0 is sent for both outcomes; the boolean in the bundle carries the
                // answer.
                resultReceiver.send(0, isMirrorTasksResultBundle)
            }

            "com.taldalio.pxigo.action_check_connectivity" -> {
                d(Tags.HostManager, "ACTION_CHECK_CONNECTIVITY")

                // This branch reads the lowercase bundle key, unlike the uppercase key the
                // task-mirror branch uses. Extra keys are case-sensitive, so the sender must use
                // exactly this spelling.
                val cmdBundle = intent.getBundleExtra("com.taldalio.pxigo.extra_key_bundle") ?: return
                val resultIntent: PendingIntent? = cmdBundle.extractParcelableExtra("com.taldalio.pxigo.BUNDLE_KEY_RESULT", PendingIntent::class.java)
                val resultReceiver: ResultReceiver? = cmdBundle.extractParcelableExtra("com.taldalio.pxigo.BUNDLE_KEY_RESULT_RECEIVER", ResultReceiver::class.java)
                val requestIntent:Intent? = cmdBundle.extractParcelableExtra("com.taldalio.pxigo.BUNDLE_KEY_ORIGIN_PAYLOAD", Intent::class.java)

                val d = deviceDb.readPrimaryDeviceSync()
                if (d == null) {
                    e(Tags.HostManager, "No device.")
                    return
                }
                val deviceId = d.mac
                val host = hostDevicePool.getDevice(d.UUID(), "check-connectivity")
                // A host device with no access token counts as not connected, as does a stored
                // connect state of 0 for the MAC.
                val btConnectivity = host?.queryAccessToken()

                /**
                 * Notifies caller when the BT is not connected.
                 */
                if (btConnectivity.isNullOrBlank() || deviceDb.loadDeviceConnectState(deviceId) == 0) {
                    val notConnectBundle = Bundle().apply {
                        putParcelable("com.taldalio.pxigo.BUNDLE_KEY_ORIGIN_PAYLOAD", requestIntent)
                        putBoolean("com.taldalio.pxigo.isReachable", false)
                        putBoolean("com.taldalio.pxigo.btConnectivity", false)
                    }

                    // A result receiver wins over the pending intent: the return inside apply
                    // leaves the whole function, so the pending intent is only used when no
                    // receiver was given. With neither, no reply is sent.
                    resultReceiver?.apply {
                        this.send(0, notConnectBundle)
                        return
                    }

                    resultIntent?.run {
                        val resultIntent = Intent().apply {
                            putExtra("com.taldalio.pxigo.extra_key_bundle", notConnectBundle)
                        }
                        this.send(applicationContext, 0, resultIntent)
                    }

                    return
                }

                // Reachability comes from the primary host device's socket state through
                // checkNetworkConnectivity, not from a fresh probe.
                val isReachable = checkNetworkConnectivity()
                val pingDeviceResultBundle = Bundle().apply {
                    putParcelable("com.taldalio.pxigo.BUNDLE_KEY_ORIGIN_PAYLOAD", requestIntent)
                    putBoolean("com.taldalio.pxigo.isReachable", isReachable)
                    putBoolean("com.taldalio.pxigo.btConnectivity", true)
                }

                resultReceiver?.run {
                    send(0, pingDeviceResultBundle)
                    return
                }

                resultIntent?.run {
                    val resultIntent = Intent().apply {
                        putExtra("com.taldalio.pxigo.extra_key_bundle", pingDeviceResultBundle)
                    }
                    send(applicationContext, 0, resultIntent)
                }
            }

            /**
             * Join the network by given modes.
             * 1. AP Mode
             * 2. WiFi Direct Mode
             */
            "com.taldalio.pxigo.ACTION_JOIN_NETWORK" -> {

                val cmdBundle =
                    intent.getBundleExtra("com.taldalio.pxigo.EXTRA_KEY_BUNDLE") ?: return

                val networkMode = cmdBundle.extractParcelableExtra("com.taldalio.core.NetworkModeKey", NetworkModeKey::class.java) ?: return
                // Both modes need an enabled ApInfo, because the connect key is taken from it; a
                // disabled or missing ApInfo ends the action.
                val apInfo = cmdBundle.extractParcelableExtra("com.taldalio.core.ApInfo", ApInfo::class.java) as? ApInfoEnabled ?: return
                when (networkMode) {

                    /**
                     * AP mode
                     */
                    NetworkModeKey.AP -> {
                        netModeHelper.joinApNetwork(apInfo.ssid, apInfo.key, apInfo.connectKey)
                    }

                    /**
                     * WiFi Direct mode
                     */
                    NetworkModeKey.WiFiDirect -> {
                        // WiFi Direct ignores the ssid and key and joins with the connect key and
                        // the phone UUID.
                        netModeHelper.joinWiFiDirectNetwork(
                            apInfo.connectKey,
                            phoneUuid
                        )
                    }
                }
            }

            "com.taldalio.pxigo.ACTION_QUERY_AP_MODE_INFO" -> {

                val cmdBundle =
                    intent.extractParcelableExtra("com.taldalio.pxigo.EXTRA_KEY_BUNDLE", Bundle::class.java) ?: run {
                        e(Tags.HostManager, "missing bundle")
                        return
                    }

                val resultReceiver: ResultReceiver? = cmdBundle
                    .extractParcelableExtra("com.taldalio.pxigo.BUNDLE_KEY_RESULT_RECEIVER", ResultReceiver::class.java)

                if (resultReceiver == null) {
                    e(Tags.HostManager, "missing pending intent")
                    return
                }

                val primaryDevice = deviceDb.readPrimaryDeviceSync() ?: return
                val host = hostDevicePool.getDevice(primaryDevice.UUID(), "query ap mode info")
                    ?: return

                // The host device holds a connect key only after the handshake, so an unconnected
                // device ends here with no reply to the receiver.
                val connectKeyState = host.queryConnectKey("query ap mode info") ?: return

                val apModePack = host.queryApModeInfo()

                // Example: an enabled pack with ssid and pass becomes ApInfoEnabled carrying both
                // plus the primary UUID; a disabled pack and no pack at all both become
                // ApInfoDisabled with just the key.
                val apInfo = when (apModePack) {
                    is ApDataPackEnabled -> ApInfoEnabled(
                        connectKeyState,
                        primaryDevice.UUID(),
                        apModePack.ssid,
                        apModePack.pass
                    )
                    is ApDataPackDisabled -> ApInfoDisabled(connectKeyState)
                    // No AP data reported by the PC yet.
                    null -> ApInfoDisabled(connectKeyState)
                }

                // The network mode goes into the same bundle as the AP info, sent with result code
                // 0.
                val networkMode = netModeHelper.queryNetworkMode(connectKeyState)

                Bundle().apply {
                    putParcelable("com.taldalio.core.ApInfo", apInfo)
                    putParcelable("com.taldalio.network.NetworkMode", networkMode)
                }.let { payload ->
                    resultReceiver.send(0, payload)
                }
            }
        } // When
    }

    // ---- from CentralHost.4.kt

    // Refreshes the record tag for the connect key and probes it over UDP and TCP;
    // on a server-IP change the server addresses are reloaded first.
    internal suspend fun commonCheckServerIp(
        connectKey: ConnectKey,
        scenario: CheckConnectivityScenario,
        netType: NetType,
        port: Int,
    ) {
        // The serial only correlates the Ping and GetIp log lines of one run.
        val serial = scenarioSerial.incrementAndGet()
        val netTypeName = netType::class.java.simpleName
        val hideMac = LogFilter.hideMac(connectKey.toString())
        d(Tags.HostManager, "commonCheckServerIp, $hideMac, $serial, $scenario, $netTypeName, $port")
        // Without a net helper for the key, created in leConnectSteps, nothing is probed.
        val helper = netHelperPool.netHelper(connectKey) ?: return
        Timber.tag("Ping@+")
        Timber.d("ping-$serial-$scenario-$netTypeName-$port")
        helper.apply {
            when (scenario) {
                CheckConnectivityScenario.PhoneNetworkChange,
                CheckConnectivityScenario.PhoneNetworkLost,
                CheckConnectivityScenario.Manual,
                 -> {
                    // A fresh record tag makes onCmmNetProbeReport drop reports from any earlier
                    // round, because it compares each report's tag with the helper's current tag.
                    // The boolean argument is false here and true in the ServerIpChange branch.
                    val recordTag = updateRecordTag(false)
                    // netTagHolder follows the new tag so TCP retries accept only reports of this
                    // round, and the retry budget starts over at 0.
                    setNetTagHolder(recordTag)
                    netRetryCounter = 0
                    d(Tags.HostManager, "commonCheckServerIp, [${recordTag.tag()}]")
                    val device = hostDevicePool.getDevice(connectKey.UUID, "commonCheckServerIp2")
                    val at = device?.queryAccessToken().orEmpty()
                    // A blank token is only logged; both probes still run with the empty string.
                    if (at.isBlank()) {
                        e(Tags.HostManager, "check connect key: ${LogFilter.hideMac(connectKey.toString())}, missing access token")
                    }
                    // beginProbe pairs with endProbe in onCmmNetProbeReport, which receives the
                    // same tag back in the report.
                    device?.beginProbe(recordTag)
                    probeUdp(netType, scenario, at)
                    probeTcp(netType, scenario, port, at)
                }
                CheckConnectivityScenario.ServerIpChange -> {
                    val recordTag = updateRecordTag(true)
                    setNetTagHolder(recordTag)
                    netRetryCounter = 0
                    d(Tags.HostManager, "commonCheckServerIp, [${recordTag.tag()}]")

                    val device = hostDevicePool.getDevice(connectKey.UUID, "commonCheckServerIp1")
                    device?.beginProbe(recordTag)

                    Timber.tag("GetIp@+")
                    Timber.d("ip-$serial-$scenario-$netTypeName-$port")
                    // readServerIp can take a while: it retries busy answers every second without
                    // limit and retries timeouts up to three times.
                    val addressPack = readServerIp(connectKey)
                    // The fetched addresses replace the helper's address pack before probing, so
                    // the probes below target the newly reported server addresses with the given
                    // port.
                    updateAddressPack(addressPack.ipList, port)
                    Timber.tag("GetIp@-")
                    Timber.d("ip-$serial-$scenario-$netTypeName-$port")
                    // The device is looked up again after the reload, and the access token is read
                    // from that second lookup.
                    val deviceAfterReload = hostDevicePool.getDevice(connectKey.UUID, "commonCheckServerIp")
                    val at = deviceAfterReload?.queryAccessToken().orEmpty()
                    if (at.isBlank()) {
                        e(Tags.HostManager, "check connect key: ${LogFilter.hideMac(connectKey.toString())}, missing access token")
                    }
                    d(Tags.HostManager, "server-ip: ${addressPack.ipList.joinToString {
                        LogFilter.hideIp(it)
                    } }")
                    probeUdp(netType, scenario, at)
                    probeTcp(netType, scenario, port, at)
                }
            }
        }
        Timber.tag("Ping@-")
        Timber.d("ping-$serial-$scenario-$netTypeName-$port")
    }

    // Compares dotted numeric versions part by part; the longer one wins on a common prefix.
    private fun compareVersion(serverV: String, clientV: String): Int {
        // Example: server "1.1.9" against "1.1.14" compares 1 with 1, 1 with 1, then 9 with 14 and
        // returns -1; "1.1" against "1.1.14" ties on two parts and returns -1 because it is
        // shorter. A part that is not a whole number makes toInt throw NumberFormatException.
        val serverParts = serverV.split(".").map { it.toInt() }
        val clientParts = clientV.split(".").map { it.toInt() }
        val min = Math.min(serverParts.size, clientParts.size)
        for (i in 0 until min) {
            if (serverParts[i] > clientParts[i]) {
                return 1
            }
            if (serverParts[i] < clientParts[i]) {
                return -1
            }
        }
        return when {
            serverParts.size > clientParts.size -> 1
            serverParts.size < clientParts.size -> -1
            else -> 0
        }
    }

    // ---- from CentralHost.5.kt

    private suspend fun connectNewDevice(device: BluetoothDevice) {
        Timber.d("MSG_START_INIT_PAIRING")

        // A device without an address is ignored. The UUID derived from the MAC keys both the new
        // host device and the connection.
        val macAddress = device.address ?: return
        // FreshDevice plus a Pair-scenario start begins pairing. leDisconnectSteps later treats a
        // Pair disconnect that happens before the handshake clears the bond flags as a failed
        // pairing.
        val hd = hostDevicePool.createDevice(
            macAddressToUuid(macAddress),
            device,
            CreateType.FreshDevice
        )

        if (hd != null) {
            val connectionProperty = ConnectionProperty(
                ConnectionScenario.Pair, EmitSource.InitialConnect, Date()
            )
            hd.chStartConnection(macAddressToUuid(macAddress), phoneUuid, connectionProperty)
        } else {
            Tags.HostManager.e("create new device error")
        }
    }

    /**
     * Builds the credentials a socket task needs. The result is NoToken when the stored access
     * token is null, empty or blank; otherwise it is Ok with the token, the current network
     * profile and a port. The "extend" source selects the extend port, any other string the normal
     * port; onNetworkChange saves both.
     */
    suspend fun createModuleInfo(connectKey: ConnectKey, source: String): GoModuleInfo {
        val deviceToken = deviceDb.loadDeviceAccessToken(connectKey.macAddress)

        if (deviceToken.isNullOrEmpty() || deviceToken.isBlank()) {
            return GoModuleInfoNoToken(connectKey)
        }

        val profile = retrieveNetworkProfile(connectKey)
        return if (source == "extend") {
            GoModuleInfoOk(connectKey, deviceToken, profile, preferenceUtility.extendPort)
        } else {
            GoModuleInfoOk(connectKey, deviceToken, profile, preferenceUtility.port)
        }
    }

    /**
     * source only labels the pool lookup and the error log, so call sites pass distinct values; it
     * does not change the result. Null means no host device exists for the MAC or it holds no
     * connect key yet, and several callers treat that as not connected.
     */
    suspend fun findConnectKey(macAddress: String, source: Int = 0): ConnectKey? {
        val result: ConnectKey?
        val uuid = macAddressToUuid(macAddress)
        val hd = hostDevicePool.getDevice(uuid, source.toString())

        result = hd?.queryConnectKey("(source=$source)")

        if (result == null) {
            Tags.HostManager.e("[${LogFilter.hideMac(macAddress)}] missing connect key, $source")
        }

        return result
    }

    /**
     * A null receiver makes registerReceiver return the last sticky battery intent without
     * registering anything. Example: level 45 with scale 100 gives 0.45, times 100, 45. With no
     * sticky intent both extras are null and 0 is returned.
     */
    private fun getBatteryPercentage(context: Context): Int {
        val iFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        val batteryStatus: Intent? = context.registerReceiver(null, iFilter)

        val level: Int? = batteryStatus?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale: Int? = batteryStatus?.getIntExtra(BatteryManager.EXTRA_SCALE, -1)

        val batteryPct = if (scale != null && level != null) level.toDouble() / scale else null

        return batteryPct?.times(100)?.toInt() ?: 0
    }

    /**
     * Any non-zero stored connect state of the primary record counts as connected.
     * handshakeCompleteSteps writes 1, and the startup and ACL-disconnect paths write 0.
     */
    suspend fun getMainConnectFlag(): Boolean {
        val primaryDevices = deviceDb.readPrimaryDeviceSync() ?: return false

        if (primaryDevices.connectState != 0) {
            return true
        }
        return false
    }

    /**
     * getInt without a default throws Settings.SettingNotFoundException when the setting is
     * missing.
     */
    private fun getScreenBrightness(context: Context): Int {
        Timber.d("getScreenBrightness")

        return Settings.System.getInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS)
    }

    /**
     * Turns the raw AP-mode response into a network join or a failure state. The response needs at
     * least 4 bytes, since the first two patterns read bytes 0 to 3, and at least 12 for the open
     * pattern, which also reads bytes 4 to 11.
     */
    private fun handleApModeResponse(
        connectKey: ConnectKey,
        values: ByteArray,
        currentSsid: String?,
        apOrDirect: NetworkModeKey
    ) {
        // when(true) takes the first branch whose condition holds; a response matching none of
        // them is ignored.
        when (true) {
            (values[0] == 0x05.toByte() && values[1] == 0x10.toByte() && values[2] == 0x10.toByte() && values[3] == 0x01.toByte()) -> {
                Tags.HostManager.d("open")

                // pcName is the server name saved by handshakeCompleteSteps.
                val ssid = "PXIGO_" + preferenceUtility.pcName

                var password = ""
                // Bytes 4 through 11 give an 8-character password, each byte becoming one char by
                // its signed value.
                for (i in 4..11) {
                    password += values[i].toInt().toChar()
                }

                Tags.HostManager.d("ssid = $ssid, pass = [****], current ssid = [$currentSsid]")
                // A fresh Job replaces controllerScope's job for this launch, so the join is not
                // its child and cancelling controllerScope does not cancel it.
                controllerScope.launch(Job()) {
                    // Only the AP branch uses ssid and password; WiFiDirect joins with key and
                    // phoneUuid.
                    when (apOrDirect) {
                        NetworkModeKey.AP -> {
                            netModeHelper.joinApNetwork(ssid, password, connectKey)
                        }
                        NetworkModeKey.WiFiDirect -> {
                            netModeHelper.joinWiFiDirectNetwork(connectKey, phoneUuid)
                        }
                    }
                }
            }
            (values[0] == 0x05.toByte() && values[1] == 0x10.toByte() && values[2] == 0x10.toByte() && values[3] == 0x00.toByte()) -> {
                // The same prefix with 0x00 in byte 3 is logged as closed and shown as the failure
                // state for the mode that was asked for.
                Tags.HostManager.d("AP close")
                when (apOrDirect) {
                    NetworkModeKey.AP -> {
                        uiStateModel.updateNetControlState(NetControlState.FailAp)
                    }
                    NetworkModeKey.WiFiDirect -> {
                        uiStateModel.updateNetControlState(NetControlState.FailDirect)
                    }
                }
            }
            (values[0] == 0x0F.toByte() || values[0] == 0x0F.toByte()) -> {
                Tags.HostManager.d("AP busy")
                when (apOrDirect) {
                    NetworkModeKey.AP -> {
                        uiStateModel.updateNetControlState(NetControlState.FailAp)
                    }
                    NetworkModeKey.WiFiDirect -> {
                        uiStateModel.updateNetControlState(NetControlState.FailDirect)
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Adjusts screen brightness around a mirror session from the PC's response. On mirror start it
     * saves the current brightness and sets half of it; on mirror stop it writes the saved value
     * back. Both need the three-byte prefix, 0x01 in byte 4 and write-settings permission.
     * Example: 200 is saved and 100 set, then the stop writes 200.
     */
    private fun handleBrightnessControl(values: ByteArray, mirrorStartOrStop: Boolean) {
        Timber.d("handleBrightnessControl")
        val ctx = goService.applicationContext

        // A matching response needs at least 5 bytes; the logs in the "off" branches read
        // values[4].
        when (true) {
            (values[0] == 0x05.toByte() && values[1] == 0x10.toByte() && values[2] == 0x10.toByte()) -> {
                // This logs exceptions thrown inside the permission-notification coroutines instead
                // of letting them propagate.
                val handler = CoroutineExceptionHandler { _, exception ->
                    Timber.e("Caught $exception")
                }

                if (mirrorStartOrStop) {
                    Timber.d("mirror start")
                    if (values[4] == 0x01.toByte()) {
                        Timber.d("brightness control on")

                        val canWrite = hasWriteSettingsPermission(ctx)

                        when (canWrite) {
                            false -> {
                                // Without write permission, brightness is left unchanged on this
                                // call; the user is asked to grant the system-settings permission.
                                controllerScope.launch(
                                    Dispatchers.Default +
                                            Job() +
                                            handler
                                ) {
                                    notificationProxy.sendNotification(NotificationMessage.GrantSystemSettings)
                                }
                            }
                            else -> {
                                // getScreenBrightness throws if the setting is missing; inside
                                // checkBrightnessControl's launch that exception reaches the
                                // handler of that launch.
                                val currentBrightnessValue = getScreenBrightness(ctx)

                                // Saved before changing the level, so the mirror-stop branch can
                                // restore it later, possibly after the service has restarted.
                                preferenceUtility.brightnessValue = currentBrightnessValue

                                Timber.d("currentBrightnessValue: $currentBrightnessValue")
                                // Integer division: a brightness of 255 becomes 127.
                                changeScreenBrightness(ctx, currentBrightnessValue / 2)
                            }
                        }
                    }
                    else {
                        Timber.d("brightness control off or unexpected value: %s", values[4])
                    }
                }
                else {
                    Timber.d("mirror stop")
                    if (values[4] == 0x01.toByte()) {
                        Timber.d("brightness control on")
                        val canWrite = hasWriteSettingsPermission(ctx)

                        when (canWrite) {
                            false -> {
                                controllerScope.launch(
                                    Dispatchers.Default +
                                            Job() +
                                            handler
                                ) {
                                    notificationProxy.sendNotification(NotificationMessage.GrantSystemSettings)
                                }
                            }
                            else -> {
                                // The restore reads the saved preference; changeScreenBrightness
                                // still raises a value below 1 to 1.
                                Timber.d("reset brightness value to origin value: ${preferenceUtility.brightnessValue}")
                                changeScreenBrightness(
                                    ctx,
                                    preferenceUtility.brightnessValue
                                )
                            }
                        }
                    }
                    else {
                        Timber.d("brightness control off or unexpected value: %s", values[4])
                    }
                }

            }
            (values[0] == 0x0F.toByte() || values[0] == 0x0F.toByte()) -> {
                Tags.HostManager.d("-busy-")
            }
            else -> {}
        }

    }

    /**
     * Settings.System.canWrite reports whether the user has granted this app permission to modify
     * system settings.
     */
    private fun hasWriteSettingsPermission(ctx: Context) = Settings.System.canWrite(ctx)

    // ---- from CentralHost.6.kt


    /**
     * Checks if the handshake is complete for a given MAC address.
     */
    private suspend fun isHandshakeComplete(macAddress: String, source: Int = 0): Boolean {
        // True exactly when findConnectKey finds a connect key for the MAC; the lookup is always
        // made with source 0, whatever the caller passes.
        val pairingRecord = findConnectKey(macAddress, 0)
        return pairingRecord != null
    }

    /**
     * Example: device A connects with the list empty, so the default network is joined and A
     * added; B connecting only adds B. unloadNetMode leaves the network once both are removed. A
     * repeated load for the same key is not counted twice.
     */
    internal suspend fun loadNetMode(connectKey: ConnectKey) {
        if (deviceCounter.isEmpty()) {
            netModeHelper.joinDefaultNetwork(connectKey)
        }
        if (!deviceCounter.contains(connectKey)) {
            deviceCounter.add(connectKey)
        }
    }


    /**
     * Restores connections on startup and when the adapter turns on: prunes records whose bond is
     * gone, removes the foreground notification when no record is left, then starts a Reconnect
     * connection for each stored device the system still has bonded.
     */
    @SuppressLint("MissingPermission")
    private suspend fun loadPrimaryDeviceOnStartup(emitSource: EmitSource) {
        d(Tags.HostManager, "loadPrimaryDeviceOnStartup")
        val connectionProperty =
            ConnectionProperty(ConnectionScenario.Reconnect, emitSource, Date())

		// From TIRAMISU on, the Bluetooth connect and scan permissions gate the sync; on older
		// versions fine location does. Without them the sync is skipped, but the method still goes
		// on below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED
                ){
                Timber.d("permission not granted")
                notificationProxy.sendNotification(NotificationMessage.GrantAllPermissions)
            } else {
                syncSystemDeviceList(bluetoothManager, deviceDb)
            }
		} else {
            if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Timber.d("permission not granted")
            } else {
                syncSystemDeviceList(bluetoothManager, deviceDb)
            }
		}

        // When the count is 0 the foreground notification is removed and nothing is reconnected.
        val counter = deviceDb.loadDeviceCount()
        d(Tags.HostManager, "loadPrimaryDeviceOnStartup, " + counter)
        if (counter.toInt() == 0) {
            goService.stopForegroundAndRemoveNotification()
            return
        }

        // Bonded devices are only read when the required permissions are granted
        val bondedList: List<BluetoothDevice> = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED  &&
                    ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED) {
                    // Without the permissions the bonded list stays empty, so the loop below
                    // reconnects nothing.
                    bluetoothManager.adapter?.bondedDevices?.toList() ?: emptyList()
                } else {
                    emptyList()
                }
            }
            else -> {
                if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    bluetoothManager.adapter?.bondedDevices?.toList() ?: emptyList()
                } else {
                    emptyList()
                }
            }
        }

        deviceDb.readDeviceInfoListSync().forEach { deviceInfo ->
            val deviceMacAddress = deviceInfo.mac
            val matchedDevice = bondedList.find { device -> device.address == deviceMacAddress }
            if (matchedDevice != null) {
                // The stored connect state is reset to 0 before connecting, so the record reads as
                // disconnected until the handshake writes 1.
                deviceDb.updateConnectState(deviceMacAddress, 0)
                val taskUuid = deviceInfo.UUID()
                // The record's primary flag picks the create type of the host device.
                val type = if (deviceInfo.isPrimary()) CreateType.Primary else CreateType.NonPrimary
                val pillDevice = hostDevicePool.createDevice(taskUuid, matchedDevice, type)
                if (pillDevice != null) {
                    pillDevice.chStartConnection(
                        deviceInfo.UUID(),
                        phoneUuid,
                        connectionProperty
                    )
                }
            }
        }
    }

    private suspend fun isHostReachable(uuid: UUID): Boolean {
        val device = hostDevicePool.getDevice(uuid, "isReachable")
        // A missing host device counts as Fail; only NetworkChangeResult.Ok gives true.
        val state = device?.querySocketState() ?: NetworkChangeResult.Fail
        d(Tags.HostManager, "socket state, " + state)
        return when (state) {
            NetworkChangeResult.Ok -> true
            NetworkChangeResult.Fail -> false
        }.also {
            d(Tags.HostManager, "host $uuid, reachable: $state")
        }
    }

    private suspend fun mainDevice(source: String = ""): HostDevice? {
        return hostDevicePool.getActivateDevice(source)
    }

    /**
     * Checks whether the device with the given MAC address is the primary one.
     */
    internal suspend fun isPrimaryDevice(macAddress: String): Boolean {
        // Order index 0 marks the primary record.
        val getOrder = deviceDb.loadOrderIndexSync(macAddress)
        return getOrder.toInt() == 0
    }

    // ---- from CentralHost.7.kt

    // 處理「設備發現」事件：先停用目前的主要裝置，再連接新發現的裝置
    @SuppressLint("MissingPermission")
    private suspend fun notifyDeviceFound(device: BluetoothDevice, phoneName: String, rssi: Int) {
        d(Tags.HostManager, "notify device, [${LogFilter.hideMac(device.address)}]")
        goService.promoteForeground()

        // Scheduled on deviceScheduler alongside the handshake and LE actions. An existing primary
        // whose host device exists is deactivated and awaited, the UI is told it disconnected, and
        // then the new device is paired; with no primary, or no host device for it, the new device
        // is paired at once.
        deviceScheduler.runActionAsync("notifyDeviceFound, [${LogFilter.hideMac(device.address)}]") {
            val primaryDevice: DeviceInfo? = deviceDb.readPrimaryDeviceSync()
            d(Tags.HostManager, "current primary: ${LogFilter.hideMac(primaryDevice.toString())}")
            if (primaryDevice == null) {
                connectNewDevice(device)
            }
            else {
                val hostDevice = hostDevicePool.getDevice(primaryDevice.mac.macAddressToUuid(), "notifyDeviceFound1")
                if (hostDevice == null) {
                    connectNewDevice(device)
                }
                else {
                    hostDevice.deactivateAndWait()
                    reportConnectStatusPrimaryDisconnect()
                    connectNewDevice(device)
                }
            }
        }
    }

    private suspend fun notifyNetworkModeUpdate(connectKey: ConnectKey) {
        // The mirror service gets NoData when the key lacks a token or addresses; see
        // prepareNetworkInformation.
        val networkInformation = prepareNetworkInformation(connectKey)
        val hostDevice = hostDevicePool.getDevice(connectKey.UUID, "notifyNetworkModeUpdate")
        hostDevice?.notifyMirrorServiceNetworkModeUpdate(networkInformation)
    }

    private suspend fun notifyNetworkUpdate(report: NetworkReport) {
        val hostDevice = hostDevicePool.getDevice(report.connectKey.UUID, "notifyNetworkUpdate")
        hostDevice?.notifyMirrorServiceNetworkUpdate(report)
    }

    private suspend fun onCmmCheckServerIp(
        connectKey: ConnectKey,
        scenario: CheckConnectivityScenario,
        netType: NetType,
        port: Int
    ) {
        commonCheckServerIp(connectKey, scenario, netType, port)
    }

    private suspend fun onCmmMirrorEvent(msg: CmmMirrorEvent) {
        val hostDevice = hostDevicePool.getDevice(msg.connectKey.UUID, "onCmmMirrorEvent")
        // The host device receives the event first and calls back into handleMirrorEvent with a
        // key and an event.
        hostDevice?.onMirrorEvent(connectKey = msg.connectKey, event = msg.event) { connectKey, event ->
            handleMirrorEvent(msg, connectKey, event)
        }
    }

    // ---- from CentralHost.8.kt


    private suspend fun onCmmNetModeChange(msg: CmmNetModeChange) {
        val netSpec = msg.spec
        msg.modePack
        val stateList = msg.stateList

        d(HostManager, "onChangeState, ${netSpec::class.java.simpleName}")
        // A mode change starts a fresh budget of default-active checks.
        probeCounter = 0
        // Every state is pushed to the UI in order; for the Ap state under an AP spec the Wi-Fi
        // enabled flag is refreshed first.
        stateList.forEach { state ->
            if (state == NetControlState.Ap && netSpec is NetSpecAp) {
                val wifiManager =
                    goService.applicationContext.getSystemService(WifiManager::class.java)!!
                var wifiEnabled = wifiManager.isWifiEnabled
                uiStateModel.updateIsWifiEnabled(wifiEnabled)
            }
            uiStateModel.updateNetControlState(state)
        }

        val parcelable = netSpec.payload().extractParcelableExtra(
            "com.taldalio.network.keys.BUNDLE_KEY_PAYLOAD", Parcelable::class.java
        )

        // fall back to the primary device when the payload carries no key.
        val connectKey = parcelable as? ConnectKey ?: deviceDb.readPrimaryDeviceSync()?.mac?.let {
            findConnectKey(it, 28)
        }
        Timber.tag("NetMode@-")
        Timber.d("mode")

        // With no key from the payload and none for the primary, nothing is checked.
        if (connectKey == null) {
            return
        }

        var netMode = netModeHelper.queryNetworkMode(connectKey)

        // The PhoneNetworkChange check goes through notifyCheckServer, which returns at once for
        // an uninitialized mode and otherwise schedules commonCheckServerIp for the primary
        // device.
        notifyCheckServer(CheckConnectivityScenario.PhoneNetworkChange,netMode)

        notifyNetworkModeUpdate(connectKey)

    }

    private suspend fun onCmmNetProbeReport(msg: CmmNetProbeReport) {
        // 收到probe report
        val report = msg.report
        Timber.tag("Probe@+")
        Timber.d("[${report.tag()}] ${report.result()} (T:${report.isTcpReachable()})")

        d(HostManager, "onProbeReport, [${report.tag()}] ${report.result()} (T:${report.isTcpReachable()})")

        report.dump(HostManager)

        val netHelper = netHelperPool.netHelper(report.connectKey) ?: return
        var currentTag = netHelper.currentTag()
        // A report from an older round, whose tag differs from the helper's current tag, is
        // dropped before the device is touched, so starting a new check cancels everything in
        // flight.
        if (currentTag != report.recordTag) {
            w(HostManager, "probing session(${report.recordTag}) cancelled")
            return
        }

        // 获取 connectKey 对应的设备
        var devInfo = report.connectKey

        var uuid = devInfo.UUID

        val host = hostDevicePool.getDevice(uuid, "onCmmNetProbeReport")

        if (host != null) {
            // endProbe receives the reachability the report recorded; the TCP result goes to the
            // device and the UI through reportNetworkChangeResult on the scheduler.
            host.endProbe(report.recordTag, report.isReachable())
            reportNetworkChangeResult(report.connectKey,report.isTcpReachable(),report.tag())

            d(HostManager,"c: ${report.isReachable()} ${report.isTcpReachable()}")
            if (report.isReachable() && !report.isTcpReachable()) {
                // 网络存在，但是不通，尝试去探测
                if (netTagHolder != report.recordTag) {
                    e(HostManager, "stop retry, record tag changed")
                    return
                }

                if (netRetryCounter >= _NET_RETRY_LIMIT) {
                    e(HostManager, "stop retry, ${report.recordTag}")
                    return
                }

                // Example: a counter of 9 becomes 10 and one more retry runs; the next such report
                // sees 10 and stops.
                ++netRetryCounter

                d(HostManager, "retry, $netRetryCounter")

                // refresh network.
                val netMode = netModeHelper.queryNetworkMode(report.connectKey)

                val currentNetTag = netHelper.updateRecordTag(true).also {
                    setNetTagHolder(it)
                }

                d(HostManager, "retry, [${currentNetTag.tag()}]")

                val accessToken = host.queryAccessToken()

                // A blank token ends the retry chain here, after the counter was already raised.
                if (accessToken.isNullOrBlank()) {
                    e(HostManager, "access token blank")
                    return
                }

                host.beginProbe(currentNetTag)
                // Retries always use the Manual scenario and the normal port, whatever scenario
                // started the round.
                netHelper.probeUdp(netMode.netType, CheckConnectivityScenario.Manual, accessToken)

                netHelper.probeTcp(
                    netMode.netType,
                    CheckConnectivityScenario.Manual,
                    preferenceUtility.port,
                    accessToken
                )


            }
        }
        Timber.tag("Probe@-")
        Timber.d("[${report.tag()}] ${report.result()}")
        // Reached when the host is missing or no retry branch returned early; the three stop
        // branches above return before this line, so those reports are not forwarded to the mirror
        // service.
        notifyNetworkUpdate(report)
    }



    private suspend fun onCmmNetDefaultActive() {
        // Pre-increment: the first two activations after a reset (counter 1 and 2) run a check;
        // the third and later return at once.
        if (++probeCounter >= 3) {
            return
        }

        val connectKey = deviceDb.readPrimaryDeviceSync()?.mac?.let {
            findConnectKey(it,29)
        } ?: return

        val netMode = netModeHelper.queryNetworkMode(connectKey)
        // Runs commonCheckServerIp directly inside the loop, without the handshake and
        // primary-match checks notifyCheckServer adds.
        commonCheckServerIp(
            connectKey,
            CheckConnectivityScenario.Manual,
            netMode.netType,
            preferenceUtility.port
        )
    }

    // ---- from CentralHost.9.kt

    private suspend fun onCmmNetReportMismatch(msg: CmmNetReportMismatch) {
        w(Tags.HostManager, "report mismatch, [${msg.currentRecordTag.tag()}] [${msg.recordTag.tag()}]")

        val connectKey = msg.connectKey

        // Actions based on comparing two net info
        notifyCheckServer(CheckConnectivityScenario.PhoneNetworkChange, netModeHelper.queryNetworkMode(connectKey))
    }

    internal suspend fun onReceivePcFileComplete(result: TaskCompleteResult) {
        w(Tags.HostManager, "task result: ${LogFilter.hideMac(result.toString())}")

        // Any result type other than CompleteInfo or OnConnectFail only logs completion.
        if (result is CompleteInfo) {
            // regardless of task result, file(s) may be downloaded

            // wait until the download folder has been rescanned
            val folderUpdated = CompletableDeferred<Int>()
            val downloadDirs = StorageTool.downloadDir(applicationContext)
            fileDb.updateFolderFileListEx(downloadDirs) {
                folderUpdated.complete(it)
            }
            folderUpdated.await()

            // notify document provider to refresh
            DocumentHelper.notifyDocumentProviderChange(applicationContext, applicationContext.getString(R.string.authority_documents))


            // An exception takes priority over internalError: with one, failure is shown whatever
            // internalError holds.
            val exception = result.e
            if (exception != null) {
                e(Tags.HostManager, exception, "receive pc file, $Unit, ${exception.message}")
                notificationProxy.sendNotification(NotificationMessage.ReceiveFileFail)
            } else {
                d(Tags.HostManager, "receive pc file end, $Unit")
                if (result.internalError) {
                    notificationProxy.sendNotification(NotificationMessage.ReceiveFileFail)
                } else {
                    notificationProxy.sendNotification(NotificationMessage.ReceiveFileEnd)
                }
            }
        } else if (result is OnConnectFail) {
            // A connect failure goes through the flag-aware onServerNotAlive, so a task cancelled
            // on purpose does not notify the user.
            onServerNotAlive(result.connectKey, result.cancelFlag)
        }

        d(Tags.HostManager, "complete")
    }

    internal suspend fun onShareFileComplete(serial: Int, result: TaskCompleteResult?) {
        // A null result, or a type other than the two handled, only logs completion.
        if (result is CompleteInfo) {
            val exception = result.e
            if (exception != null) {
                e(Tags.HostManager, "share file loop, ${exception.message}")
                notificationProxy.sendNotification(NotificationMessage.ShareFileFail)
            } else {
                // -1 means no response error
                if (result.responseError == -1) {
                    notificationProxy.sendNotification(NotificationMessage.ShareFileEnd)
                } else {
                    e(Tags.HostManager, "share file fail, responseError = ${result.responseError}")
                    notificationProxy.sendNotification(NotificationMessage.ShareFileFail)
                }
            }
        } else if (result is OnConnectFail) {
            onServerNotAlive(result.connectKey, result.cancelFlag)
        }

        d(Tags.HostManager, "share task [$serial] complete")
    }

    internal suspend fun prepareNetworkInformation(connectKey: ConnectKey?) : NetworkInformation {

        d(Tags.HostManager, "network information")

        // Each missing piece gives NoData: a null key gets a key built from "invalid-address",
        // while a missing token or an empty address list keep the real key.
        if (connectKey == null) {
            e(Tags.HostManager, "not connect")
            return NetworkInformationNoData(ConnectKey("invalid-address", 0L))
        }

        val accessToken = deviceDb.loadDeviceAccessToken(connectKey.macAddress)
        if (accessToken.isNullOrEmpty()) {
            e(Tags.HostManager, "missing access token")
            return NetworkInformationNoData(connectKey)
        }

        val networkPack = retrieveNetworkProfile(connectKey)
        val ipList = networkPack.addressList
        if (ipList.isEmpty()) {
            d(Tags.HostManager, "no IP")
            return NetworkInformationNoData(connectKey)
        }

        d(Tags.HostManager, "IP list(${ipList.size}): ${ipList.joinToString { LogFilter.hideIp(it) }}")

        val payload = NetworkInformationOk(
            networkProfile = networkPack,
            accessToken = accessToken,
            connectKey = connectKey
        )

        return payload
    }

    // ---- from CentralHost.10.kt

    private suspend fun prepareServerInfo(): StartScreenMirrorResult {
        // Unlike prepareNetworkInformation, an empty address list still gives StartScreenMirrorOk;
        // only a missing record, key or token give StartScreenMirrorFail.
        d(Tags.HostManager, "screen mirror")
        val device = deviceDb.readPrimaryDeviceSync() ?: kotlin.run {
            Timber.d("not paired")
            return StartScreenMirrorFail(ConnectKey("invalid-address", 0L))
        }
        val client = findConnectKey(
            device.mac,
            19
        ) ?: kotlin.run {
            e(Tags.HostManager, "not connect")
            return StartScreenMirrorFail(ConnectKey("invalid-address", 0L))
        }
        val myAccessToken = deviceDb.loadDeviceAccessToken(client.macAddress)
        if (myAccessToken.isNullOrEmpty()) {
            e(Tags.HostManager, "missing access token")
            return StartScreenMirrorFail(client)
        }
        val networkProfile = retrieveNetworkProfile(client)
        val hostAddressList = networkProfile.addressList
        if (hostAddressList.isEmpty()) {
            d(Tags.HostManager, "no IP")
        } else {
            d(
                Tags.HostManager,
                "IP list(${hostAddressList.size}): ${hostAddressList.joinToString { LogFilter.hideIp(it) }}"
            )
        }
        // Reachability is the host device's current socket state, not a fresh probe.
        val ipReachable = isHostReachable(device.UUID())
        return StartScreenMirrorOk(networkProfile, myAccessToken, client, ipReachable)
    }

    fun projectionShouldStop(connectKey: ConnectKey?) {
        // The timestamp only correlates this log line.
        val logTag = DateFormats.FORMAT_yyyyMMddHHmmssSSS.format(Date())
        d(
            Tags.HostManager,
            "onNotifyProjectionShouldStop, ${LogFilter.hideMac(connectKey.toString())}, $logTag"
        )
        serviceContext.stopMirror()
    }

    private suspend fun readApModeInfo(
        connectKey: ConnectKey,
        currentSsid: String?,
        apOrDirect: NetworkModeKey
    ) {
        val logTag = MiscUtils.createLogTag(Date())
        d(Tags.HostManager, "readApModeInfo ($logTag)")
        // CompletableDeferred
        // CompletableDeferred는 요청과 응답을 연결해줍니다.
        // await()를 호출하면, complete() 또는 completeExceptionally()가 호출될 때까지 대기합니다.
        // 예외가 발생하면 await()는 예외를 전파하고, 성공하면 결과 값을 반환합니다.
        val completion = CompletableDeferred<ByteArray?>()
        devicePool.fetchApModeInfo(connectKey, { response: ByteArray? ->
            completion.complete(response)
        })
        // Null or empty data resets the UI to Idle; anything else goes to handleApModeResponse,
        // which needs the lengths noted there.
        val data = completion.await()
        val isCanceled = data == null || data.isEmpty()
        d(
            Tags.HostManager, "AP mode info process complete ($logTag)" +
                    if (isCanceled) ", cancelled" else ""
        )
        if (isCanceled) {
            uiStateModel.updateNetControlState(NetControlState.Idle)
        } else {
            handleApModeResponse(connectKey, data!!, currentSsid, apOrDirect)
        }
    }

    private suspend fun readServerIp(connectKey: ConnectKey): ServerIpInfo {
        // Loops until a fetch settles: complete returns the info, fail falls back to an empty
        // address list, busy retries without a limit, and timeouts retry three times. Each retry
        // waits one second and goes ahead only while the handshake is still complete.
        var serverIpInfo: ServerIpInfo? = null
        var readIpRetry = false
        var readIpTimeoutCount = 0
        do {
            when (val readResult = devicePool.fetchServerIpEx(connectKey)) {
                is FetchIpComplete -> {
                    readIpRetry = false
                    serverIpInfo = readResult.serverIpInfo
                }

                is FetchIpBusy -> {
                    // retry
                    readIpRetry = true
                }

                is FetchIpFail -> {
                    readIpRetry = false
                }

                is FetchIpTimeout -> {
                    readIpTimeoutCount++
                    if (readIpTimeoutCount <= 3) {
                        readIpRetry = true // 재시도
                    } else {
                        e(Tags.HostManager, "fetch ip timeout, $readIpTimeoutCount")
                        // Example: timeouts on attempts 1 to 3 retry; the fourth gives an empty
                        // list with (-1L).toULong(), which differs from the 0UL of the fallback
                        // below.
                        serverIpInfo = ServerIpInfo(
                            connectKey,
                            emptyList(),
                            (-1L).toULong()
                        )
                        readIpRetry = false
                    }
                }
            }
            if (readIpRetry) {
                delay(1_000L)
                // 핸드셰이크가 완료된 상태일 때만 다시 시도한다.
                readIpRetry = isHandshakeComplete(connectKey.macAddress)
            }
        } while (readIpRetry)
        // Reached with null after a fail, or after a retry stopped because the handshake had
        // ended.
        return serverIpInfo ?: ServerIpInfo(connectKey, emptyList(), 0UL)
    }

    // 같은 서버 이름과 디바이스 이름으로 페어링된 예전 디바이스를 삭제하고 본딩을 해제한다.
    suspend fun removeOldDevice(
        deviceName: String,
        serverName: String,
        currentDeviceInfo: DeviceInfo
    ) {
        // The database returns at most one match, wrapped here as a list. A match with the current
        // device's UUID is kept, so only an older record with the same device and server names is
        // marked deleted and unbonded.
        val oldDevices = listOfNotNull(deviceDb.findDeviceWithServerNameAndDeviceNameSync(
            serverName,
            deviceName
        )).filter { !currentDeviceInfo.compareUUID(it) }
        if (oldDevices.isEmpty()) {
            return
        }
        w(
            Tags.HostManager, "Pair with same server. ${
                if (oldDevices.size > 1) {
                    "(${oldDevices.size})"
                } else {
                    ""
                }
            }"
        )
        for (prev in oldDevices) {
            deviceDb.setDeviceDeleteSync(prev.mac)
            removeBondHelper.releaseBond(prev.mac)
        }
    }

    // ---- from CentralHost.11.kt


    private suspend fun reportConnectStatusPrimaryConnect() {
        d(Tags.ResponseChannel, "reportConnectStatusPrimaryConnect")
        // setConnectFlag must finish first, since the connected list it fills is read by
        // updateConnectDeviceList below.
        setConnectFlag(true)
        uiStateModel.updateConnectFlag(_connectFlag)
        val deviceInfoList = deviceDb.readDeviceInfoListSync()
        uiStateModel.updateDeviceList(deviceInfoList)

        Timber.tag("UISteps@!")
            .d("BLE_connected")

        uiStateModel.updateConnectDeviceList(deviceInfoList, _connectDeviceList, true)
    }


    private suspend fun reportConnectStatusPrimaryDisconnect() {
        d(Tags.ResponseChannel, "reportConnectStatusPrimaryDisconnect")
        // Clears the connected list, socket state and scan check before the lists are refreshed,
        // so the UI shows nothing connected.
        setConnectFlag(false)
        uiStateModel.updateConnectFlag(_connectFlag)
        uiStateModel.updateSocketStateReport(false)
        uiStateModel.updateStartScanCheck(false)

        val deviceInfoList = deviceDb.readDeviceInfoListSync()
        d(Tags.ResponseChannel, "reportConnectStatusPrimaryDisconnect, ${deviceInfoList.size}")
        uiStateModel.updateDeviceList(deviceInfoList)
        Timber.tag("UISteps@!")
            .d("BLE_disconnected")

        uiStateModel.updateConnectDeviceList(deviceInfoList, _connectDeviceList, false)
    }


    private suspend fun reportNetworkChangeResult(connectKey: ConnectKey, isReachable: Boolean, tokenLog: String) {
        // Runs on deviceScheduler. With no host device only the UI socket state changes; otherwise
        // the device is told first and the UI after.
        val report = if (isReachable) NetworkChangeResult.Ok else NetworkChangeResult.Fail
        deviceScheduler.runActionAsync("[$tokenLog] network change, $report") {
            // inform controlled device
            val device = hostDevicePool.getDevice(connectKey.UUID, "reportNetworkChangeResult")
            if (device == null) {
                // 無機器
                uiStateModel.updateSocketStateReport(isReachable)
                return@runActionAsync
            }
            d(Tags.Connectivity, "[$tokenLog] report, $isReachable")
            device.socketStateReport(report)
            if (isReachable) {
                Timber.tag("UISteps@!")
                    .d("Network_connected")
            } else {
                Timber.tag("UISteps@!")
                    .d("Network_disconnected")
            }
            uiStateModel.updateSocketStateReport(isReachable)
        }
    }

    fun reportPairConnectResult(
        connectResult: PairResponse,
        deviceInfo: DeviceInfo? = null
    ) {
        // One-shot: the stored pending intent is cleared before sending, so only the first result
        // after a device-found intent is delivered and later calls do nothing.
        val pendingIntent = connectResultPendingIntent
        if (pendingIntent != null) {
            connectResultPendingIntent = null
            val bundle = Bundle()
            bundle.putParcelable("com.taldalio.pxigo.BUNDLE_KEY_CONNECT_RESULT", connectResult)
            if (deviceInfo != null) {
                val deviceInfoFinal: com.taldalio.devicedb.DeviceInfo = deviceInfo
                bundle.putParcelable("com.taldalio.pxigo.BUNDLE_KEY_DEVICE_INFO", deviceInfoFinal.marshal())
            }
            val intent = Intent()
            intent.putExtra("com.taldalio.pxigo.extra_key_bundle", bundle)
            // 461 is the result code passed to PendingIntent.send, so the receiving side sees it
            // as the code.
            pendingIntent.send(applicationContext, 461, intent)
        }
    }

    private suspend fun retrieveNetworkProfile(
        cKey: ConnectKey,
    ): NetworkProfile {

        // Network type comes from netModeHelper and addresses from the key's net helper; with no
        // helper the address list is empty.
        val queryResult = netModeHelper.queryNetworkMode(cKey)
        val netHelper = netHelperPool.netHelper(cKey)
        val listAddress = netHelper?.retrieveAddressPack() ?: listOf()
        return NetworkProfile(queryResult.netType, listAddress)
    }

    private suspend fun screenMirrorReport(cKey: ConnectKey, bundle: Bundle) {
        val event = bundle.extractParcelableExtra("BUNDLE_KEY_MIRROR_EVENT",
            MirrorEvent::class.java
        )
        // A missing event is logged; otherwise it is queued to the control loop, and dropped if
        // the loop has no channel yet.
        if (event == null) {
            e(Tags.HostManager, "mirror state error")
            return
        }
        controlChannel?.let { scope ->
            val msg = CmmMirrorEvent(cKey, event)
            scope.send(msg)
        }
    }

    private suspend fun sendInitBatteryLevel(connectKey: ConnectKey) {
        val level = getBatteryPercentage(applicationContext);  //取得手機電池電量
        Timber.d("init battery level: $level")
        devicePool.sendBatteryLevel(connectKey, level)
    }

    private suspend fun setConnectFlag(flag: Boolean) {
        _connectFlag = flag
        // _connectFlag is already set before this lookup, which runs on Dispatchers.Default.
        val primaryDevice = withContext(Dispatchers.Default) {
            deviceDb.readPrimaryDeviceSync()
        }
        if (primaryDevice != null) {
            if (_connectFlag) {
                // Each connect adds the primary UUID; a disconnect clears the whole list,
                // including non-primary entries.
                _connectDeviceList.add(primaryDevice.UUID())
            } else {
                _connectDeviceList.clear()
            }
        } else {
            if (_connectFlag) {
                e(Tags.Trace, "No pair device.")
            } else {
                i(Tags.Trace, "No pair device.")
            }
            _connectDeviceList.clear()
        }
    }
    private fun setNetTagHolder(value: RecordTag) {
        val old = netTagHolder
        netTagHolder = value
        d(Tags.HostManager, "net tag: [$old] -> [$value]")
    }

    // ---- from CentralHost.12.kt

    private fun shareDataProgress(intent: Intent) {
        val bundle = intent.extractParcelableExtra(
            "com.taldalio.tasks.EXTRA_KEY_BUNDLE",
            Bundle::class.java
        ) ?: return

        val p = bundle.extractParcelableExtra(
            "com.taldalio.keys.BUNDLE_KEY_PROGRESS",
            ShareDataProgress::class.java
        ) ?: return

        // A progress type of "error" shows the failure; otherwise the end is shown when complete
        // equals total, which also holds for a 0-of-0 report.
        if (p.type == "error") {
            controllerScope.launch {
                notificationProxy.sendNotification(NotificationMessage.ShareFileFail)
            }
        } else {
            d(Tags.HostManager, "share data progress, ${p.serial}, ${p.total}, ${p.complete}")
            if (p.total == p.complete) {
                controllerScope.launch {
                    Timber.tag("HINT")
                    Timber.d("share file from phone to PC end")
                    notificationProxy.sendNotification(NotificationMessage.ShareFileEnd)
                }
            }
        }
    }

    // Handles the control messages one at a time, in the order they arrive.
    private suspend fun startControlLoop(sharedFlow: Flow<Any?>) {
        // The catch sits before onEach, so it only sees upstream failures; an exception thrown
        // while handling a message is logged and the loop goes on. The callback flow never
        // completes, so collect suspends until the scope is cancelled.
        sharedFlow
            .onStart {
                d(Tags.HostManager, "control loop started")
            }
            .catch { e ->
                w(Tags.HostManager, "control loop error: ${e.message}")
            }
            .onEach { msg ->
                try {
                    when (msg) {
                        is CmmScope -> {
                            // The flow's first message carries its own producer scope; storing it
                            // opens the loop to other senders and wakes anyone awaiting
                            // deferredChannel.
                            controlChannel = msg.scope
                            deferredChannel?.complete(msg.scope)
                        }
                        is CmmDispatchStartCommand -> {
                            // An intent without an action is skipped through return@onEach, which
                            // ends only this message, not the loop.
                            val action = msg.intent.action ?: return@onEach
                            d(Tags.HostManager, "action: $action")
                            cmmDispatchStartCommand(action, msg.intent)
                        }
                        else -> {
                            d(Tags.HostManager, "msg: ${msg?.javaClass?.simpleName}")
                            when (msg) {
                                is CmmScope, is CmmDispatchStartCommand -> Unit
                                is CmmNetProbeReport -> {
                                    onCmmNetProbeReport(msg)
                                }
                                is CmmNetReportMismatch -> {
                                    onCmmNetReportMismatch(msg)
                                }
                                is CmmNetModeChange -> {
                                    onCmmNetModeChange(msg)
                                }
                                is CmmNetDefaultActive -> {
                                    onCmmNetDefaultActive()
                                }
                                is CmmCheckServerIp -> {
                                    // The deferred is completed after the check returns normally,
                                    // which lets onNetworkChange's scheduler action continue.
                                    onCmmCheckServerIp(msg.connectKey, msg.scenario, msg.netType, msg.port)
                                    msg.deferred.complete(Unit)
                                }
                                is CmmMirrorEvent -> {
                                    onCmmMirrorEvent(msg)
                                }
                            }
                        }
                    }
                } catch (ex: CancellationException) {
                    // Cancellation is rethrown so cancelling the loop job can stop it; any other
                    // exception is logged and the loop moves to the next message.
                    throw ex
                } catch (ex: Exception) {
                    w(Tags.HostManager, "control message error: ${ex.message}")
                }
            }
            .collect()
    }

    private fun startShareData(intent: Intent) {
        // Both pending intents are required; the cancel intent is saved on the way.
        val bundle = intent.getBundleExtra("com.taldalio.pxigo.extra_key_bundle") ?: return

        val startPending = bundle.extractParcelableExtra(
            "com.taldalio.tasks.keys.BUNDLE_KEY_START_SHARE_PENDING_INTENT",
            PendingIntent::class.java
        ) ?: return

        cancelIntent = bundle.extractParcelableExtra(
            "com.taldalio.tasks.keys.BUNDLE_KEY_CANCEL_SHARE_PENDING_INTENT",
            PendingIntent::class.java
        ) ?: return

        // Each step can end the task silently: no primary, no connect key, no token (NoToken), no
        // task JSON, no summary, or no file token from the PC.
        controllerScope.launch {
            val device = deviceDb.readPrimaryDeviceSync() ?: return@launch
            val connectKey = findConnectKey(device.mac, 32) ?: return@launch

            val info = createModuleInfo(connectKey, "") as? GoModuleInfoOk
                ?: return@launch w(Tags.HostManager, "module info null")

            val taskJsonUri = bundle.extractParcelableExtra(
                "com.taldalio.tasks.keys.BUNDLE_KEY_TASK_JSON_URI",
                Uri::class.java
            ) ?: return@launch

            val summary = extractTaskSummary(serviceContext, taskJsonUri) ?: return@launch

            val shareDataTask = ShareDataTask(
                connectKey,
                taskSerial.incrementAndGet(),
                allocateFileToken(connectKey) ?: return@launch,
                taskJsonUri,
                summary,
                info
            )

            // The prepared task and share mode are added to the caller's own bundle and returned
            // through its start pending intent.
            bundle.putParcelable(
                "com.taldalio.tasks.keys.BUNDLE_KEY_SHARE_DATA",
                shareDataTask
            )

            bundle.putParcelable(
                "com.taldalio.tasks.keys.BUNDLE_KEY_SHARE_DATA_MODE",
                DataShareHelper.shareMode()
            )

            Intent().apply {
                putExtra("com.taldalio.tasks.EXTRA_KEY_BUNDLE", bundle)
            }.run {
                startPending.send(
                    serviceContext,
                    0,
                    this
                )
            }
        }
    }

    private suspend fun unloadNetMode(connectKey: ConnectKey) {
        deviceCounter.remove(connectKey)
        if (deviceCounter.isEmpty()) {
            netModeHelper.leaveNetwork()
        }
    }

    // ---- from CentralHost.13.kt

    override fun askPausePcExtend() {
        controllerScope.launch(
            Dispatchers.Default.plus(SupervisorJob())
                .plus(CoroutineExceptionHandler { _, throwable ->
                    e(Tags.HostManager, "coroutine error: $throwable")
                })
        ) {

            // cache pause state
            preferenceUtility.extendPause = true

            // Creates the monitor if no extend call has made one yet, so cancelReceiving always
            // has a target; the pause flag is stored even when no session is running.
            val monitor = pcExtendMonitorHelper ?: PcExtendMonitor<PxigoService>(
                goService,
                goService,
                pcExtendMonitorCallback
            ).also {
                pcExtendMonitorHelper = it
            }

            monitor.cancelReceiving()
        }
    }

    override suspend fun askPcExtendMonitor() {
        controllerScope.launch(
            Dispatchers.Default.plus(SupervisorJob())
                .plus(CoroutineExceptionHandler { _, throwable ->
                    e(Tags.HostManager, "coroutine error: $throwable")
                })
        ) {

            val device = deviceDb.readPrimaryDeviceSync()

            // return if device null
            if (device == null) {
                Timber.d("not paired")
                return@launch
            }

            // ask only when the handshake is complete
            if (isHandshakeComplete(device.mac)) {

                // The handshake check and this lookup resolve the same key; either failing stops
                // the request with a log.
                val connectKey = findConnectKey(device.mac, 15)
                if (connectKey != null) {
                    devicePool.sendAskPcExtendMonitor(
                        connectKey,
                        preferenceUtility.extendSessionUuid
                    )
                } else {
                    e(Tags.HostManager, "missing connect key")
                }

            } else {
                Timber.d("not connect")
            }
        }
    }

    override suspend fun askResumePcExtend() {
        controllerScope.launch(
            Dispatchers.Default.plus(SupervisorJob())
                .plus(CoroutineExceptionHandler { _, throwable ->
                    e(Tags.HostManager, "coroutine error: $throwable")
                })
        ) {

            // define pc extend helper
            val monitor = pcExtendMonitorHelper ?: PcExtendMonitor<PxigoService>(
                goService,
                goService,
                pcExtendMonitorCallback
            ).also {
                pcExtendMonitorHelper = it
            }

            // task id
            val taskId = taskSerial.incrementAndGet()

            val device = deviceDb.readPrimaryDeviceSync()

            // return if device null
            if (device == null) {
                Timber.d("not paired")
                return@launch
            }

            // resume only when the handshake is complete
            if (isHandshakeComplete(device.mac)) {

                val connectKey = findConnectKey(device.mac, 21)
                if (connectKey != null) {

                    (createModuleInfo(
                        source = "extend",
                        connectKey = connectKey
                    ) as? GoModuleInfoOk)?.also {
                        monitor.startTaskExtendPcMonitor(
                            serial = taskId,
                            connectKey = connectKey,
                            moduleInfoOk = it
                        )
                        // The extend activity is started by broadcast only after the monitor task
                        // has started with valid module info.
                        Intent("com.taldalio.pxigo.ACTION_START_EXTEND_ACTIVITY").also { intent ->
                            applicationContext.sendBroadcast(intent)
                        }
                    } ?: w(Tags.HostManager, "module info null")

                } else {
                    e(Tags.HostManager, "missing connect key")
                }

            } else {
                Timber.d("not connect")
            }
        }
    }

    override fun askStopPcExtend() {
        controllerScope.launch(
            Dispatchers.Default.plus(SupervisorJob())
                .plus(CoroutineExceptionHandler { _, throwable ->
                    e(Tags.HostManager, "coroutine error: $throwable")
                })
        ) {

            // cache pause state
            preferenceUtility.extendPause = false

            // read primary device
            val device = deviceDb.readPrimaryDeviceSync()

            // return if device null
            if (device == null) {
                Timber.d("not paired")
                return@launch
            }

            // stop only when the handshake is complete
            if (isHandshakeComplete(device.mac)) {

                val connectKey = findConnectKey(device.mac, 15)
                if (connectKey != null) {
                    devicePool.sendAskStopPcExtend(connectKey, preferenceUtility.extendSessionUuid)
                    // The session UUID is cleared only after the stop request has carried it, and
                    // only when a connect key was found.
                    preferenceUtility.extendSessionUuid = UUID(0L, 0L)
                } else {
                    e(Tags.HostManager, "missing connect key")
                }

            } else {
                Timber.d("not connect")
            }
        }
    }

    // ---- from CentralHost.14.kt

    override suspend fun calibrationViewCreated() {
        d(Tags.HostManager, "calibrationViewCreated")
        val deviceInfo = deviceDb.readPrimaryDeviceSync()
        if (deviceInfo == null) {
            Timber.d("not paired")
            return
        }
        val connectKey = findConnectKey(deviceInfo.mac, 20)
        if (connectKey != null) {
            devicePool.calibrationViewCreated(connectKey)
        } else {
            e(Tags.HostManager, "missing connect key")
        }
    }

    suspend fun checkNetworkConnectivity(): Boolean {
        d(Tags.HostManager, "check network connectivity")
        val deviceInfo = deviceDb.readPrimaryDeviceSync()
        if (deviceInfo == null) {
            Timber.d("not paired")
            return false
        }
        // False when nothing is paired; otherwise the primary host device's socket state.
        return isHostReachable(deviceInfo.UUID())
    }

    override fun checkRestart() {
        d(Tags.HostManager, "checkRestart")
    }

    @SuppressLint("MissingPermission")
    suspend fun deviceAppeared(macAddress: String) {
        // Only a MAC that the system has bonded and the database stores is connected; otherwise
        // the call returns quietly.
        val device = bluetoothManager.adapter.bondedDevices.firstOrNull { it.address == macAddress } ?: return
        val deviceInfo = deviceDb.loadDeviceSync(macAddress).firstOrNull() ?: return
        // The Proprietary bond flag, which handshakeCompleteSteps clears after pairing, selects a
        // Pair start; a cleared flag selects a Reconnect start. When the pool has no host device,
        // isPrimary is reassigned from the record's primary flag to choose the create type.
        var isPrimary = deviceInfo.isBondFlagSet(BondDeviceFlags.Proprietary)
        val connectProperty = if (isPrimary) {
            ConnectionProperty(
                scenario = ConnectionScenario.Pair,
                emitSource = EmitSource.InitialConnect,
                token = Date()
            )
        } else {
            ConnectionProperty(
                scenario = ConnectionScenario.Reconnect,
                emitSource = EmitSource.Startup,
                token = Date()
            )
        }
        var createType: CreateType? = null
        var hostDevice = hostDevicePool.getDevice(deviceInfo.UUID(), "deviceAppeared")
        if (hostDevice == null) {
            isPrimary = deviceInfo.isPrimary()
            createType = if (isPrimary) CreateType.Primary else CreateType.NonPrimary
            hostDevice = hostDevicePool.createDevice(deviceInfo.UUID(), device, createType)
        }
        hostDevice?.chStartConnection(deviceInfo.UUID(), phoneUuid, connectProperty)
    }

    fun deviceDisappeared(macAddress: String) {
    }

    @SuppressLint("MissingPermission")
    override fun disconnectThisDevice(disconnectDevice: String) {
        d(Tags.HostManager, "disconnectThisDevice, $disconnectDevice")
        controllerScope.launch(Dispatchers.IO) {
            // The string is an order index; a non-number throws NumberFormatException, which
            // controllerScope's handler logs.
            val orderIndex = Integer.parseInt(disconnectDevice)
            val device = deviceDb.findDeviceWithOrderIndexSync(orderIndex)
            if (null == device) {
                e(Tags.HostManager, "DB Error")
                return@launch
            }

            val uuid = device.UUID()
            hostDevicePool.getDevice(uuid, "disconnectThisDevice")?.run {
                notifyPcToDisconnect()
            }
        }
    }

    // ---- from CentralHost.15.kt

    @SuppressLint("MissingPermission")
    suspend fun dispatchStartCommandAction(action: String, intent: Intent) {
        // Forward every start command to the control channel before handling it here
        val channel = deferredChannel?.await()
        // With no channel, before init or after release, the intent skips the loop's actions but
        // still reaches the branches below.
        if (channel != null) {
            channel.send(CmmDispatchStartCommand(intent))
        }
        else {
            e(Tags.HostManager, "control channel null")
        }

        // Most branches launch on controllerScope with their own SupervisorJob and return at once;
        // answers arrive later through receivers, pending intents or notifications. Actions
        // handled only by the control loop end in the else branch and log "no handler".
        when (action) {
            "com.taldalio.pxigo.action_stop_share_camera_stream_without_pc_close_window" ->
                controllerScope.launch (SupervisorJob()) {
                    d(Tags.HostManager, "MSG_STOP_SHARE_CAMERA_STREAM_WITHOUT_PC_CLOSE_WINDOW")
                }
            "com.taldalio.pxigo.action_stop_share_camera_stream" ->
                controllerScope.launch (SupervisorJob()) {
                    d(Tags.HostManager, "MSG_STOP_SHARE_CAMERA_STREAM")
                    manualCloseProjectionWindow()
                }
            "com.taldalio.pxigo.ACTION_REPORT_MOUSE_CALIBRATION_RESULT" ->
                controllerScope.launch (SupervisorJob()) {
                    d(Tags.HostManager, "MSG_REPORT_MOUSE_CALIBRATION_RESULT, ${intent.action}")
                    val x = intent.getFloatExtra("x", 0.0f)
                    val y = intent.getFloatExtra("y", 0.0f)
                    d(Tags.HostManager, "x: $x, y: $y, x will be taken as the standard")
                    reportMouseCalibrationResult(x, x)
                }
            "com.taldalio.pxigo.ACTION_CALIBRATION_VIEW_CREATED" ->
                controllerScope.launch (SupervisorJob()) {
                    Timber.d("MSG_CALIBRATION_VIEW_CREATED")
                    calibrationViewCreated()
                }
            "com.taldalio.pxigo.action_set_biometric_enable" ->
                controllerScope.launch (SupervisorJob()) {
                    d(Tags.HostManager, "MSG_SET_BIOMETRIC_ENABLE, ${intent.action}")
                    val enable = intent.getBooleanExtra("com.taldalio.pxigo.extra_key_biometric_enable", false)
                    uiStateModel.updateBiometricEnable(enable)
                }
            "com.taldalio.pxigo.action_camera_report" -> {
                d(Tags.HostManager, "ACTION_CAMERA_REPORT")

                val cameraEvent = intent.extractParcelableExtra(
                    "com.taldalio.common.BUNDLE_KEY_CAMERA_EVENT",
                    CameraEvent::class.java
                ) ?: return

                controllerScope.launch {
                    d(Tags.HostManager, "camera event: $cameraEvent")
                    val deviceInfo = deviceDb.readPrimaryDeviceSync() ?: return@launch
                    // The host device calls back with its connect key and camera task, which
                    // CameraEventAction receives together with the event.
                    hostDevicePool.getDevice(deviceInfo.UUID(), "dispatchStartCommandAction1")
                        ?.cameraReport(cameraEvent) { connectKey, cameraTask ->
                            CameraEventAction(this@CentralHost, cameraEvent)(connectKey, cameraTask)
                        }
                }
            }
            "com.taldalio.pxigo.action_mirror_status" -> {
                Timber.d("ACTION_MIRROR_STATUS")

                val bundle = intent.getBundleExtra("com.taldalio.pxigo.extra_key_bundle")
                if (bundle == null) {
                    d(Tags.HostManager, "missing extra bundle")
                    return
                }

                val connectKey = bundle.extractParcelableExtra(
                    "com.taldalio.common.CONNECT_KEY",
                    ConnectKey::class.java
                )

                if (connectKey == null) {
                    d(Tags.HostManager, "missing connect key")
                    return
                }

                controllerScope.launch (SupervisorJob()) {
                    screenMirrorReport(connectKey, bundle)
                    d(Tags.HostManager, "ACTION_MIRROR_STATUS done")
                }
            }
            "com.taldalio.pxigo.ACTION_CANCEL_SHARE_DATA_RESULT" -> {
                cancelShareDataResult(intent)
            }
            "com.taldalio.pxigo.action_forget_from_phone" -> {
                val mac = intent.getStringExtra("com.taldalio.pxigo.extra_key_unpair_device")
                controllerScope.launch (SupervisorJob()) {
                    Timber.d("MSG_FORGET_FROM_PHONE")
                    // mac!! throws inside the launch when the extra is missing; controllerScope's
                    // handler logs it.
                    forgetFromPhone(mac!!)
                }
            }
            "com.taldalio.pxigo.action_disconnect_this_device" -> {
                val mac = intent.getStringExtra("com.taldalio.pxigo.extra_key_disconnect_device")
                controllerScope.launch (SupervisorJob()) {
                    Timber.d("MSG_DISCONNECT_THIS_DEVICE")
                    disconnectThisDevice(mac!!)
                }
            }
            "com.taldalio.pxigo.action_reconnect_with_device" -> {
                val deviceIdText = intent.getStringExtra("com.taldalio.pxigo.extra_key_reconnect_device")
                controllerScope.launch (SupervisorJob()) {
                    Timber.d("MSG_RECONNECT_WITH_DEVICE")
                    // A missing or non-numeric index is dropped quietly through runCatching.
                    val connectingId = deviceIdText?.let { runCatching { it.toInt() }.getOrNull() }

                    if (connectingId != null)
                        reconnectWithDevice(connectingId, "action")
                }
            }
            "com.taldalio.pxigo.action_check_connectivity_for_drop_view" -> {
                Timber.d("ACTION_CHECK_CONNECTIVITY_FOR_DROP_VIEW")

                val bundle = intent.getBundleExtra("com.taldalio.pxigo.extra_key_bundle")
                if (bundle == null) {
                    return
                }

                val connectResultPendingIntent = bundle.extractParcelableExtra(
                    "com.taldalio.pxigo.BUNDLE_KEY_RESULT",
                    PendingIntent::class.java
                )

                val originDragPayload = bundle.extractParcelableExtra(
                    "com.taldalio.pxigo.BUNDLE_KEY_ORIGIN_PAYLOAD",
                    DragEvent::class.java
                )

                // Replies go only to this pending intent; without it the action does nothing.
                if (connectResultPendingIntent != null) {
                    controllerScope.launch(SupervisorJob() + CoroutineExceptionHandler { _, throwable ->
                        e(Tags.HostManager, "check connectivity failed: $throwable")
                    }) {
                        val activeDevice = deviceDb.readPrimaryDeviceSync()
                        if (activeDevice == null) {
                            e(Tags.HostManager, "No device.")
                            return@launch
                        }
                        val mac = activeDevice.mac

                        // Three replies: no connect key, or a stored connect state of 0, report
                        // neither Bluetooth nor reachability; otherwise Bluetooth is reported
                        // connected and reachability comes from the socket state.
                        val connectKey = findConnectKey(mac, 23)
                        if (connectKey == null) {
                            e(Tags.HostManager, "no connect key")
                            val replyBundle = Bundle()
                            replyBundle.putParcelable("com.taldalio.pxigo.BUNDLE_KEY_ORIGIN_PAYLOAD", originDragPayload)
                            replyBundle.putBoolean("com.taldalio.pxigo.isReachable", false)
                            replyBundle.putBoolean("com.taldalio.pxigo.btConnectivity", false)
                            val fillIntent = Intent()
                            fillIntent.putExtra("com.taldalio.pxigo.extra_key_bundle", replyBundle)
                            connectResultPendingIntent.send(applicationContext, 0, fillIntent)
                            return@launch
                        }

                        val connectState = deviceDb.loadDeviceConnectState(mac)
                        if (connectState == 0) {
                            val replyBundle = Bundle()
                            replyBundle.putParcelable("com.taldalio.pxigo.BUNDLE_KEY_ORIGIN_PAYLOAD", originDragPayload)
                            replyBundle.putBoolean("com.taldalio.pxigo.isReachable", false)
                            replyBundle.putBoolean("com.taldalio.pxigo.btConnectivity", false)
                            val fillIntent = Intent()
                            fillIntent.putExtra("com.taldalio.pxigo.extra_key_bundle", replyBundle)
                            connectResultPendingIntent.send(applicationContext, 0, fillIntent)
                            return@launch
                        }

                        val uuid = activeDevice.UUID()
                        val isReachable = isHostReachable(uuid)
                        val replyBundle = Bundle()
                        replyBundle.putParcelable("com.taldalio.pxigo.BUNDLE_KEY_ORIGIN_PAYLOAD", originDragPayload)
                        replyBundle.putBoolean("com.taldalio.pxigo.isReachable", isReachable)
                        replyBundle.putBoolean("com.taldalio.pxigo.btConnectivity", true)
                        val fillIntent = Intent()
                        fillIntent.putExtra("com.taldalio.pxigo.extra_key_bundle", replyBundle)
                        connectResultPendingIntent.send(applicationContext, 0, fillIntent)
                    }
                }
            }
            "com.taldalio.pxigo.action_send_wifi_direct_disconnect_request_to_pc" -> {
                controllerScope.launch(SupervisorJob()) {
                    Timber.d("MSG_SEND_WIFI_DIRECT_DISCONNECT_REQUEST_TO_PC")
                    p2pControl.sendWifiDirectDisconnectRequestToPc()
                }
            }
            "com.taldalio.pxigo.action_test" -> {
                controllerScope.launch (SupervisorJob()) {
                    Timber.d("ACTION_TEST")
                }
            }

            "com.taldalio.pxigo.action_launch_check" -> {
                Timber.d("ACTION_LAUNCH_CHECK")

                controllerScope.launch (SupervisorJob()) {
                    Timber.d("MSG_LAUNCH_CHECK")
                    checkRestart()
                }
            }
            "com.taldalio.pxigo.action_launch_check_from_boot" -> {
                Timber.d("ACTION_LAUNCH_CHECK_FROM_BOOT")

                controllerScope.launch (SupervisorJob()) {
                    Timber.d("MSG_LAUNCH_CHECK_FROM_BOOT")
                    checkRestart()
                }
            }
            "com.taldalio.pxigo.action_report_phone_wifi_direct_name" -> {
                Timber.d("MSG_REPORT_PHONE_WIF_DIRECT_NAME")

                val phoneName = intent.getStringExtra("com.taldalio.pxigo.extra_key_phone_wifi_direct_name")

                // This runs outside any coroutine, so a missing name makes the !! throw straight
                // to the caller of dispatchStartCommandAction.
                p2pControl.reportPhoneWifiDirectName(phoneName!!)
            }
            "com.taldalio.pxigo.action_open_files_app" -> {
                controllerScope.launch (SupervisorJob()) {
                    Timber.d("ACTION_OPEN_FILES_APP")
                    val intent = Intent(DownloadManager.ACTION_VIEW_DOWNLOADS).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                    applicationContext.startActivity(intent)
                }
            }
            "com.taldalio.pxigo.action_open_download_folder" -> {
                controllerScope.launch (SupervisorJob()) {
                    Timber.d("ACTION_OPEN_DOWNLOAD_FOLDER")

                    val authority = applicationContext.getString(R.string.authority_documents)
                    val intentTypeAndView = Intent(Intent.ACTION_VIEW).apply {
                        val externalRootUri = DocumentHelper.rootDocumentUri(applicationContext, authority)
                        setDataAndType(externalRootUri, "vnd.android.document/directory")
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                    applicationContext.startActivity(intentTypeAndView)
                }
            }
            "com.taldalio.pxigo.action_insufficient_cache_space" -> {
                controllerScope.launch (SupervisorJob()) {
                    Timber.d("MSG_INSUFFICIENT_CACHE_SPACE")
                    insufficientCacheSpace()
                }
            }
            "com.taldalio.pxigo.action_request_create_chooser" -> {
                controllerScope.launch (SupervisorJob()) {
                    Timber.d("ACTION_REQUEST_CREATE_CHOOSER")
                    // noAppSelected belongs to PxigoMainActivity.ChooserResultReceiver; when it is
                    // true the share-temp cache folder is purged, and in every case it is set back
                    // to true afterwards.
                    if (PxigoMainActivity.ChooserResultReceiver.noAppSelected) {
                        val chooserTempDir = StorageHelper.cacheDir(applicationContext).toPath().resolve("share-temp")
                        chooserTempDir.purgeDirectory()
                    }
                    PxigoMainActivity.ChooserResultReceiver.noAppSelected = true
                }
            }
            "com.taldalio.pxigo.action_check_brightness" -> {
                controllerScope.launch (Dispatchers.IO + SupervisorJob()) {
                    Timber.d("ACTION_CHECK_BRIGHTNESS")

                    val activeDevice = deviceDb.readPrimaryDeviceSync() ?: return@launch

                    val connectKey = findConnectKey(activeDevice.mac, 25) ?: return@launch

                    // false selects the mirror-stop branch, so a saved brightness is restored if
                    // the PC response allows it.
                    checkBrightnessControl(connectKey, false)
                }
            }
            "com.taldalio.pxigo.action_share_camera_stream" -> {
                d(Tags.HostManager, "MSG_SHARE_CAMERA_STREAM")

                controllerScope.launch {
                    // Common dispatcher is used
                    val activeDevice = deviceDb.readPrimaryDeviceSync() ?: return@launch
                    val hostDevice = hostDevicePool.getDevice(activeDevice.UUID(),"dispatchStartCommandAction2")
                    val connectKey = hostDevice?.queryConnectKey("")
                    if (hostDevice != null) {
                        // Any missing camera extra leaves the result empty, and nothing is shared.
                        val result = prepareCameraTask(intent, connectKey)
                        val task = result.task ?: return@launch
                        hostDevice.shareCameraStream(
                            task,
                            { key ->
                                d(Tags.HostManager, "share camera stream, ${intent.action}, connect key found: ${connectKey != null}")
                                // result.block runs the launch callback built in
                                // prepareCameraTask, which sends the launch params to the camera's
                                // receiver.
                                result.block(key)
                            },
                            { _, _ ->
                                d(Tags.HostManager, "share camera stream finished")
                            }
                        )
                    }
                }
            }
            "com.taldalio.pxigo.action_ask_server_extend_monitor" -> {
                controllerScope.launch (Dispatchers.IO + SupervisorJob()) {
                    Timber.d("ACTION_ASK_SERVER_EXTEND_MONITOR")
                    askPcExtendMonitor()
                }
            }
            "com.taldalio.pxigo.ACTION_ASK_STOP_PC_EXTEND" -> {
                controllerScope.launch (SupervisorJob()) {
                    Timber.d("MSG_ASK_STOP_PC_EXTEND")
                    askStopPcExtend()
                }
            }
            "com.taldalio.pxigo.action_resume_extend" -> {
                controllerScope.launch (Dispatchers.IO + SupervisorJob()) {
                    Timber.d("ACTION_RESUME_EXTEND")
                    askResumePcExtend()
                }
            }
            "com.taldalio.pxigo.action_update_screen_size" -> {
                controllerScope.launch (Dispatchers.IO + SupervisorJob()) {
                    Timber.d("ACTION_UPDATE_SCREEN_SIZE")
                    val activeDevice = deviceDb.readPrimaryDeviceSync() ?: return@launch

                    val hostDevice = hostDevicePool.getDevice(activeDevice.UUID(),"dispatchStartCommandAction3")
                    hostDevice?.updateScreenSize()
                }
            }
            "com.taldalio.pxigo.ACTION_SHARE_DATA_PROGRESS" -> {
                shareDataProgress(intent)
            }
            "com.taldalio.pxigo.action_share_data" -> {
                Timber.tag("HINT")
                Timber.d("share file from phone to PC start")
                startShareData(intent)
            }
            "com.taldalio.pxigo.action_share_link" -> {
                val linkUri = intent.extractParcelableExtra("com.taldalio.pxigo.extra_key_link_string", Uri::class.java)
                if (linkUri != null) {
                    controllerScope.launch (SupervisorJob()) {
                        Timber.d("MSG_SHARE_LINK")
                        startTaskShareLink(linkUri)
                    }
                }
                else {
                    Timber.d("linkUri = null")
                }
            }
            "com.taldalio.pxigo.action_share_clipboard_to_pc" -> {
                val clipboardStr = intent.getStringExtra("com.taldalio.pxigo.extra_key_clipboard_string")
                if (clipboardStr != null) {
                    controllerScope.launch (SupervisorJob()) {
                        Timber.d("MSG_SHARE_CLIPBOARD_TO_PC")
                        startTaskShareClipboardToPc(clipboardStr)
                    }
                }
                else {
                    Timber.d("clipboardStr = null")
                }
            }
            "com.taldalio.pxigo.action_get_server_info" -> {
                Timber.d("ACTION_GET_SERVER_INFO")

                val bundle = intent.getBundleExtra("com.taldalio.pxigo.EXTRA_KEY_BUNDLE")

                if (bundle == null) {
                    d(Tags.HostManager, "missing extra bundle")
                    return
                }

                val resultReceiver = bundle.extractParcelableExtra("com.taldalio.pxigo.BUNDLE_KEY_RESULT_RECEIVER",
                    ResultReceiver::class.java)

                if (resultReceiver == null) {
                    d(Tags.HostManager, "missing pending intent")
                    return
                }

                controllerScope.launch(Dispatchers.IO + SupervisorJob()) {
                    // prepareServerInfo reports failures as StartScreenMirrorFail values, so the
                    // receiver always gets a bundle with result code 0.
                    val serverInfo = prepareServerInfo()
                    val responseBundle = Bundle()
                    responseBundle.putParcelable("com.taldalio.pxigo.BUNDLE_KEY_SERVER_INFO", serverInfo)
                    resultReceiver.send(0, responseBundle)
                }
            }
            "com.taldalio.pxigo.ACTION_QUERY_NETWORK_INFO" -> {
                d(Tags.HostManager, "ACTION_QUERY_NETWORK_INFO")

                // The bundle key is found by findBundleKey rather than fixed; without one the
                // action ends.
                val key = intent.findBundleKey() ?: return

                val bundle = intent.getBundleExtra(key)

                if (bundle == null) {
                    d(Tags.HostManager, "missing extra bundle")
                    return
                }

                val connectKey = bundle.extractParcelableExtra(
                    "com.taldalio.common.CONNECT_KEY",
                    ConnectKey::class.java
                )

                if (connectKey == null) {
                    d(Tags.HostManager, "missing connect key")
                    return
                }

                val resultReceiver = bundle.extractParcelableExtra("com.taldalio.pxigo.BUNDLE_KEY_RESULT_RECEIVER",
                    ResultReceiver::class.java)

                if (resultReceiver == null) {
                    d(Tags.HostManager, "missing result receiver")
                    return
                }

                controllerScope.launch (SupervisorJob()) {
                    val uuid = connectKey.UUID
                    val hostDevice = hostDevicePool.getDevice(uuid, "createModuleInfo")

                    // A missing or inactive host device stops the camera by broadcast and opens
                    // the main activity instead; the result receiver then gets no reply.
                    if (hostDevice == null || !hostDevice.isActive()) {
                        d(Tags.HostManager, if (hostDevice == null) "no hostDevice" else "hostDevice not active")
                        applicationContext.sendBroadcast(Intent("com.taldalio.camera.ACTION_STOP_CAMERA"))

                        val intent = Intent(applicationContext, PxigoMainActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        applicationContext.startActivity(intent)
                    }
                    else {
                        val module = createModuleInfo(connectKey, "")
                        val networkInfo = prepareNetworkInformation(connectKey)
                        val responseBundle = Bundle()
                        responseBundle.putParcelable("com.taldalio.pxigo.extra.module_info", module)
                        responseBundle.putParcelable("com.taldalio.network.BUNDLE_KEY_NETWORK_INFORMATION", networkInfo)
                        resultReceiver.send(0, responseBundle)
                    }
                }
            }
            "com.taldalio.pxigo.action_device_found" -> {
                val bundle = intent.getBundleExtra("com.taldalio.pxigo.EXTRA_KEY_BUNDLE")
                if (bundle == null) {
                    d(Tags.Activity, "missing scan result bundle")
                    return
                }

                val uuid = intent.extractSerializableExtra("com.taldalio.pxigo.EXTRA_KEY_PHONE_UUID", UUID::class.java)
                if (uuid == null) {
                    d(Tags.Activity, "missing phone uuid")
                    return
                }

                // A changed phone UUID is kept in memory and in preferences, so later connection
                // starts use it.
                if (uuid != phoneUuid) {
                    phoneUuid = uuid
                    preferenceUtility.phoneUuid = uuid
                }

                val scanResult = bundle.extractParcelableExtra("com.taldalio.scanhelper.BUNDLE_KEY_SCAN_RESULT", ScanResult::class.java)
                if (scanResult == null) {
                    d(Tags.Activity, "missing scan result")
                    return
                }
                // Stored for reportPairConnectResult; without it the scan result is dropped and
                // nothing is paired.
                connectResultPendingIntent = bundle.extractParcelableExtra("com.taldalio.pxigo.BUNDLE_KEY_CONNECT_RESULT_PENDING_INTENT", PendingIntent::class.java)
                if (connectResultPendingIntent == null) {
                    d(Tags.Activity, "missing connect result pending intent")
                    return
                }

                controllerScope.launch (Dispatchers.IO + SupervisorJob()) {
                    notifyDeviceFound(scanResult.device, scanResult.device.name, scanResult.rssi)
                }
            }
            else -> {
                d(Tags.HostManager, "no handler, " + action)
            }
        }
    }

    // ---- from CentralHost.16.kt

    override fun forgetFromPhone(unpairDevice: String) {
        d(Tags.HostManager, "forget from phone, $unpairDevice")
        controllerScope.launch(SupervisorJob()) {
            forgetFromPhoneFlow(unpairDevice)
        }
    }

    private suspend fun forgetFromPhoneFlow(unpairDevice: String) {
        // Non-numeric input throws NumberFormatException, which controllerScope's handler logs.
        val orderIndex = unpairDevice.toInt()
        val deviceInfo = deviceDb.findDeviceWithOrderIndexSync(orderIndex)

        // A missing record still refreshes the UI list from the database.
        if(deviceInfo == null) {
            Tags.Trace.e("DB error.")
            val pairedList = deviceDb.readDeviceInfoListSync()
            uiStateModel.updateDeviceList(pairedList)
            return
        }

        // The pool is told to forget the UUID first; its boolean answer decides whether the record
        // and bond are removed here as well.
        val isResetSystemNeed = hostDevicePool.forget(deviceInfo.UUID())

        // Remove the stored record and the system bond when the pool did not handle it
        if(!isResetSystemNeed) {
            deviceDb.setDeviceDeleteSync(deviceInfo.mac)
            removeBondHelper.releaseBond(deviceInfo.mac)

            // Update the device list manually.
            val pairedList = deviceDb.readDeviceInfoListSync()
            Timber.tag("UISteps@!")
            Timber.d("PairedRecord")
            uiStateModel.updateDeviceList(pairedList)
        }
    }

    override fun notifyAclChanged(
        aclState: AclState,
        device: BluetoothDevice
    ) {
        // runBlocking holds the calling thread until runActionAsync returns, so ACL events are
        // handed to the scheduler in the order they arrive.
        runBlocking {
            d(Tags.HostManager, "[${LogFilter.hideMac(device.address)}] ${aclState.name}")
            deviceScheduler.runActionAsync("notifyAclChanged") {
                handleAclChange(device, aclState)
            }
        }
    }

    private suspend fun handleAclChange(
        device: BluetoothDevice,
        action: AclState
    ) {
        when (action) {
            AclState.AclConnect -> {
                val reserveDevice = deviceDb.loadDeviceSync(device.address).firstOrNull()
                if (reserveDevice == null) {
                    // this device is not stored in the database, ignore
                    d(Tags.HostManager, "[${LogFilter.hideMac(device.address)}] connect")
                    return
                }
                // The primary check is only logged here; the create type below reads the record's
                // primary flag instead.
                val isPrimaryDevice = isPrimaryDevice(device.address)
                val isPairingDevice =
                    reserveDevice.isBondFlagSet(BondDeviceFlags.Proprietary)
                d(Tags.HostManager, "[${LogFilter.hideMac(device.address)}] reconnect, primary: $isPrimaryDevice, flag clear: ${!isPairingDevice}")
                // Recorded before the flag check, so devices still being paired are listed too.
                aclRecordList.add(device.address)
                // A device still carrying the Proprietary flag is mid-pairing and left to its
                // pairing connection; every other stored device is reconnected with an existing or
                // a newly created host device.
                if (!isPairingDevice) {
                    val pool = hostDevicePool
                    val host = pool.getDevice(reserveDevice.UUID(), "notifyAclChanged1")
                        ?: pool.createDevice(
                            reserveDevice.UUID(),
                            device,
                            if (reserveDevice.isPrimary()) CreateType.Primary else CreateType.NonPrimary
                        )

                    host?.chStartConnection(
                        reserveDevice.UUID(),
                        phoneUuid,
                        ConnectionProperty(
                            ConnectionScenario.Reconnect,
                            EmitSource.AclConnect
                        )
                    )
                    val pairedList = deviceDb.readDeviceInfoListSync()
                    val mainConnectFlag = getMainConnectFlag()
                    val model = uiStateModel
                    Timber.tag("UISteps@!")
                    Timber.d("PairedRecord")
                    model.updateDeviceList(pairedList)
                    model.updateConnectDeviceList(
                        pairedList,
                        _connectDeviceList,
                        mainConnectFlag
                    )
                } else {
                    d(
                        Tags.HostManager,
                        "new device, ignore"
                    )
                }
            }

            AclState.AclDisconnect -> {
                // The stored connect state is cleared first, so getMainConnectFlag below reads
                // false when the primary itself dropped.
                deviceDb.updateConnectState(device.address, 0)
                if (aclRecordList.remove(device.address)) {
                    d(Tags.HostManager, "[${LogFilter.hideMac(device.address)}] disconnect, in acl list")
                } else {
                    d(Tags.HostManager, "[${LogFilter.hideMac(device.address)}] disconnect, not in acl list")
                }
                hostDevicePool.onAcl(device.address.macAddressToUuid(),
                    AclState.AclDisconnect) {
                    i(Tags.HostManager, "acl disconnect ===============================================")
                }
                val primaryDevice = deviceDb.readPrimaryDeviceSync()
                _connectDeviceList.remove(device.address.macAddressToUuid())
                // When a non-primary device drops, the primary's host device is activated again if
                // it is not already active.
                if (primaryDevice != null && primaryDevice.mac != device.address) {
                    val mainHost =
                        hostDevicePool.getDevice(primaryDevice.UUID(), "AclDisconnect")
                    if (mainHost?.isActive() != true) {
                        // activate main host device.
                        mainHost?.activateAndWait()
                    }
                }
                val reserveDevice = deviceDb.readDeviceInfoListSync()
                val mainConnectFlag = getMainConnectFlag()
                i(Tags.HostManager, "main connect flag: $mainConnectFlag")
                val model = uiStateModel
                Timber.tag("UISteps@!")
                Timber.d("PairedRecord")
                model.updateDeviceList(reserveDevice)
                model.updateConnectDeviceList(
                    reserveDevice,
                    _connectDeviceList,
                    mainConnectFlag
                )
                // With no record left, the foreground notification is removed.
                if (reserveDevice.isEmpty()) {
                    controllerScope.launch {
                        goService.stopForegroundAndRemoveNotification()
                    }
                }
            }

            AclState.AclDisconnectRequest -> {
                d(Tags.HostManager, "[${LogFilter.hideMac(device.address)}] ACTION_ACL_DISCONNECT_REQUESTED")
            }
        }
    }

    override fun notifyBatteryChange(level: Int) {
        controllerScope.launch(
            Dispatchers.Default + SupervisorJob() + CoroutineExceptionHandler { _, throwable ->
                e(Tags.HostManager, "notifyBatteryChange, $throwable")
            }
        ) {
            // Example: reports of 80, 80 and 79 send 80 and 79. batteryLevelTemp is updated before
            // the connection checks, so a level first reported while disconnected is not sent
            // later until it changes again.
            if (level == batteryLevelTemp) return@launch

            Timber.d("battery = ${level}%")
            batteryLevelTemp = level

            val device = deviceDb.readPrimaryDeviceSync()
            if (device == null) {
                Timber.d("not paired")
                return@launch
            }

            val deviceMacAddress = device.mac

            if (!isHandshakeComplete(deviceMacAddress)) {
                Timber.d("not connect")
                return@launch
            }

            findConnectKey(deviceMacAddress, 16)?.also {
                devicePool.sendBatteryLevel(it, level)
            } ?: e(Tags.HostManager, "missing connect key")
        }
    }

    override fun notifyBondState(
        device: BluetoothDevice,
        @BondState bondState: Int,
        @BondState previousBondState: Int
    ) {
        d(
            Tags.HostManager,
            "notifyBondState, ${bondStateName(previousBondState)} -> ${bondStateName(bondState)}, " +
                    "adapter: ${bluetoothManager.adapter.isEnabled}"
        )
        // Bond events that arrive while the adapter is off are ignored.
        if (!bluetoothManager.adapter.isEnabled) {
            return
        }
        // bondCondition maps the previous and new states to a BondEvent; a pair it does not know
        // is logged and dropped.
        val condition = bondCondition(previousBondState, bondState) ?: run {
            w(Tags.HostManager, "Unknown condition, $previousBondState, $bondState.")
            return
        }
        controllerScope.launch(Dispatchers.Default + SupervisorJob()) {
            when (condition) {
                BondEvent.Bonded -> {}

                BondEvent.Bonding -> {}

                BondEvent.CancelOrFail -> {}

                // Only Release acts: a stored device whose system bond was removed is handed to
                // the pool's systemRemove.
                BondEvent.Release -> {
                    val deviceMacAddress = device.address

                    val deviceList = deviceDb.readDeviceInfoListSync()

                    val currentDevice = deviceList.firstOrNull { it.mac == deviceMacAddress }
                    if (currentDevice == null) {
                        i(
                            Tags.HostManager,
                            "device $deviceMacAddress not in valid device list"
                        )
                        return@launch
                    }

                    val currentDeviceUUID = currentDevice.UUID()

                    hostDevicePool.systemRemove(
                        currentDeviceUUID
                    )
                }
            }
        }
    }

    override fun notifyCheckServer(
        scenario: CheckConnectivityScenario,
        networkMode: NetworkMode
    ) {
        d(Tags.HostManager, "check server, $scenario")
        // An uninitialized mode carries no connect key, so nothing is checked.
        val connectKey = when (val netMode = networkMode.netMode) {
            is NetModeUninitialized -> return
            is NetModeWiFi -> netMode.connectKey
            is NetModeAP -> netMode.connectKey
            is NetModeWiFiDirect -> netMode.connectKey
        }
        controllerScope.launch(
            Dispatchers.Default + SupervisorJob() + CoroutineExceptionHandler { _, throwable ->
                e(Tags.HostManager, "notifyCheckServer, $throwable")
            }
        ) {
            deviceScheduler.runActionAsync("notifyCheckServer") {
                // Inside the scheduler action the handshake and the primary match are checked
                // again, so a check queued for a device that disconnected or was replaced is
                // dropped. lastNetworkTypeInfo is stored only after the handshake check passes.
                if (!isHandshakeComplete(connectKey.macAddress)) return@runActionAsync
                lastNetworkTypeInfo = networkMode
                d(Tags.HostManager, "NetMode: ${networkMode.netMode::class.java.simpleName}, NetType: ${networkMode.netType::class.java.simpleName}")
                val device = deviceDb.readPrimaryDeviceSync() ?: return@runActionAsync
                val mac = device.mac
                if (mac != connectKey.macAddress) {
                    d(Tags.HostManager, "device changed, $connectKey")
                    return@runActionAsync
                }

                commonCheckServerIp(
                    connectKey = connectKey,
                    scenario = scenario,
                    netType = networkMode.netType,
                    port = preferenceUtility.port,
                )
            }
        }
    }

    override fun init(application: Application) {
        d(Tags.HostManager, "init")
        // Created first, so start commands that arrive before the loop runs can wait on it.
        deferredChannel = CompletableDeferred()
        uiStateModel = (application as PxigoApplication).uiStateModel
        lastProjectionStatusValue = 0
        // Created synchronously so callers can launch on it as soon as init returns, while the
        // rest of setup continues on the lifecycle scope.
        controllerScope = CoroutineScope(
            Dispatchers.Default + SupervisorJob() + CoroutineExceptionHandler { _, throwable ->
                e(Tags.HostManager, "controller scope, $throwable")
            }
        )
        goService.lifecycleScope.launch(
            Dispatchers.Default + SupervisorJob() + CoroutineExceptionHandler { _, throwable ->
                e(Tags.HostManager, "init, $throwable")
            }
        ) {
            hostDevicePool.create()
            // Read after the pool exists and before loadPrimaryDeviceOnStartup, which passes it to
            // every connection start.
            phoneUuid = preferenceUtility.phoneUuid
            infoPool.init()
            removeBondHelper.init()
            deviceScheduler.init()
            devicePool.init()
            netModeHelper.init()
            uiStateModel.updateNetControlState(NetControlState.Idle)
            loadPrimaryDeviceOnStartup(EmitSource.Startup)
            // The flow's first emission is its own producer scope, which startControlLoop stores
            // as controlChannel; awaitClose keeps the producer open until release closes the
            // channel.
            val channel = callbackFlow<Any?> {
                val cmmScope = CmmScope(this)
                send(cmmScope)

                awaitClose {
                    d(Tags.HostManager, "await close, CMM")
                }
            }
            // Started only after loadPrimaryDeviceOnStartup finishes, so network callbacks fired
            // before this point find controlChannel null and are dropped.
            controlJob = launch(Dispatchers.Default + SupervisorJob()) {
                startControlLoop(channel)
            }
        }
    }

    override suspend fun getApModeInfo(currentSsid: String, apOrDirect: NetworkModeKey) {
        // Timber.d and e return Unit, so each return ends the function right after logging.
        val mac = deviceDb.readPrimaryDeviceSync()?.mac ?: return Timber.d("not paired")
        val connectKey = findConnectKey(mac, 10) ?: return e(Tags.HostManager, "missing connect key")
        readApModeInfo(connectKey, currentSsid, apOrDirect)
    }

    override suspend fun insufficientCacheSpace() {
        val mac = deviceDb.readPrimaryDeviceSync()?.mac ?: return Timber.d("not paired")
        // A missing connect key logs "not connect"; otherwise the pool tells the PC about the
        // cache shortage.
        findConnectKey(mac, 11)?.run {
            devicePool.insufficientCacheSpace(this)
        } ?: Timber.d("not connect")
    }

    override suspend fun kmSwitchBackToServer() {
        val mac = deviceDb.readPrimaryDeviceSync()?.mac ?: return Timber.d("not paired")
        val connectKey = findConnectKey(mac, 13) ?: return e(Tags.HostManager, "missing connect key")
        devicePool.sendKmSwitchBackToServer(connectKey)
    }

    // ---- from CentralHost.17.kt

    override fun onApModeAlreadyConnected(ssid: String) {
        // The user is told on the main dispatcher and the UI moves to the Ap state.
        controllerScope.launch(
            Dispatchers.Default + SupervisorJob() + CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() },
        ) {
            notifyApModeAlreadyConnected()
        }
    }

    override suspend fun onApModeOperationFail(
        connectKey: ConnectKey,
        failCode: Int,
    ) {
        // failCode is only logged; every failure resets the UI to Idle and rejoins the default
        // network.
        d(Tags.HostManager, "onApModeOperationFail: $failCode")
        controllerScope.launch(SupervisorJob()) {
            uiStateModel.updateNetControlState(NetControlState.Idle)
            // Revert to the default network
            netModeHelper
                .joinDefaultNetwork(
                    connectKey,
                    "onApModeOperationFail",
                )
        }
    }

    override suspend fun onConnectStateChange(connectKey: ConnectKey, connectFlag: Boolean?) {
        deviceScheduler.runActionAsync("onConnectStateChange") {
            // Report change event by changing our public facing list
            val deviceList =
                deviceDb.readDeviceInfoListSync()
            // A null flag is derived from the primary record's stored connect state.
            val currentState = connectFlag ?: getMainConnectFlag()

            with(uiStateModel) {
                Timber.tag("UISteps@!")
                Timber.d("PairedRecord")
                updateDeviceList(deviceList)
                updateConnectDeviceList(deviceList, _connectDeviceList, currentState)
            }

            when (currentState) {
                true -> {} // Connection success
                else -> {
                    // On disconnect the extend session is reset: PC clipboard data, pause flag and
                    // session UUID are cleared, the extend view model goes idle and the extend
                    // monitor is told to stop by broadcast.
                    preferenceUtility.clipboardDataFromPc = ""
                    preferenceUtility.extendPause = false
                    preferenceUtility.extendSessionUuid = UUID(0, 0)
                    (applicationContext as PxigoApplication).extendViewModel.value?.setExtendState(
                        ExtendIdle()
                    )
                    
                    // Stop the extend monitor via broadcast
                    val stopIntent = Intent("com.taldalio.tasks.pcExtendMonitor.ACTION_STOP_EXTEND")
                    (applicationContext as PxigoApplication).sendBroadcast(stopIntent)
                    reportConnectStatusPrimaryDisconnect()
                }
            }

        }
    }

    override suspend fun onForgetFromPc(connectKey: ConnectKey) {
        d(Tags.HostManager, "onForgetFromPc, $connectKey")
    }

    override suspend fun onHandshakeComplete(
        connectKey: ConnectKey,
        accessToken: String,
        deviceName: String,
        serverName: String,
        connectionProperty: ConnectionProperty,
    ) {
        deviceScheduler.runActionAsync("onHandshakeComplete") {
            handshakeCompleteSteps(connectKey, accessToken, deviceName, serverName, connectionProperty)
        }
    }

    override fun onLeAdapterOff() {
        d(Tags.HostManager, "onLeAdapterOff")
        // The UI flag changes at once; the teardown waits its turn on deviceScheduler.
        uiStateModel.updateIsBluetoothEnabled(false)
        controllerScope.launch(SupervisorJob()) {
            deviceScheduler.runActionAsync("onLeAdapterOff") {
                releaseLeAdapterResources()
            }
        }
    }

    override fun onLeAdapterOn() {
        d(Tags.HostManager, "onLeAdapterOn")
        uiStateModel.updateIsBluetoothEnabled(true)

        // Load the primary device
        controllerScope.launch(SupervisorJob()) {
            loadPrimaryDeviceOnStartup(EmitSource.AdapterOn)
        }
    }

    override fun onLeAdapterTurningOff() {
        d(Tags.HostManager, "onLeAdapterTurningOff")
    }

    override suspend fun onLeConnect(
        connectionProperty: ConnectionProperty,
        connectKey: ConnectKey,
    ) {
        deviceScheduler.runActionAsync("onLeConnect") {
            leConnectSteps(connectionProperty, connectKey)
        }
    }

    override suspend fun onLeDisconnect(
        connectKey: ConnectKey,
        connectionProperty: ConnectionProperty,
        info: DisconnectInfo,
        restart: Boolean,
    ) {
        deviceScheduler.runActionAsync("onLeDisconnect") {
            leDisconnectSteps(connectKey, connectionProperty, info)
        }
    }

    override suspend fun onNetworkChange(
        connectKey: ConnectKey,
        port: Int,
        extendPort: Int,
    ) {
        deviceScheduler.runActionAsync("onNetworkChange") {
            // Ports are saved first, so createModuleInfo and later checks use the new values.
            preferenceUtility.port = port
            preferenceUtility.extendPort = extendPort
            val mode = netModeHelper.queryNetworkMode(connectKey)

            // Before the loop exists, the ports are saved but no check runs.
            val channel = controlChannel ?: return@runActionAsync
            val completion = CompletableDeferred<Unit>()
            channel.send(
                CmmCheckServerIp(
                    connectKey,
                    CheckConnectivityScenario.ServerIpChange,
                    mode.netType,
                    port,
                    completion,
                ),
            )

            // Waiting here keeps this scheduler action open until the control loop has finished
            // the server-IP check, so later scheduled actions run after it.
            completion.await()
        }
    }

    override suspend fun onNotifyProjectionShouldStop(
        connectKey: ConnectKey,
        jobStatus: Int,
        projectionStatus: Int,
    ) {
        controllerScope.launch(SupervisorJob()) {
            notifyProjectionShouldStopSteps(projectionStatus, connectKey, jobStatus)
        }
    }

    override suspend fun onReceiveActivateFromPc(
        connectKey: ConnectKey,
        dongleName: String,
        serverName: String,
        source: String?,
    ) {
        controllerScope.launch(SupervisorJob()) {
            receiveActivateFromPcSteps(connectKey, dongleName, serverName, source)
        }
    }

    // ---- from CentralHost.18.kt

    // =========================
    // ==== Track function ====
    // =========================

    /** Tracks whether a stop command was received from the server */
    object ReceiveServerStopTracker {
        /**
         * Set false when a feature session begins and true when the server ends it.
         */
        var stopCommandReceived = false
    }

    /** Track split-screen mode */
    object AppStateTracker {
        /**
         * Read when a feature session begins; this class never writes it.
         */
        var inSplitMode = false
    }

    /** Track whether this App is currently the focused window (extend session is rejected when false) */
    object AppFocusTracker {
        /**
         * Read when a feature session begins; this class never writes it.
         */
        var inFocus = true
    }

    override suspend fun onReceiveManualControlBrightnessLevel(upOrDown: Int) {
        controllerScope.launch(SupervisorJob()) {
            // Reads the raw setting; a missing setting throws inside the launch and is logged by
            // controllerScope's handler.
            val brightnessValue =
                Settings.System.getInt(applicationContext.contentResolver, "screen_brightness")
            // 0: up, otherwise down
            if (upOrDown == 0) {
                Timber.d("onReceiveManualControlBrightnessLevel: up")
                // Example: 100 becomes 200 going up or 50 going down; 1 going down becomes 0 and
                // is written as 1.
                changeScreenBrightness(applicationContext, (brightnessValue) * 2)
            } else {
                Timber.d("onReceiveManualControlBrightnessLevel: down")
                changeScreenBrightness(applicationContext, (brightnessValue) / 2)
            }
        }

    }

    override suspend fun onReceiveAiAssistantRequestState() {
        controllerScope.launch(SupervisorJob()) {
            Timber.d("onReceiveAiAssistantRequestState")
            // Stays "Unknown" when the package lookup fails or versionName is null.
            var rpiVersion = "Unknown"
            try {
                val packageInfo: PackageInfo =
                    applicationContext.packageManager.getPackageInfo(
                        applicationContext.packageName,
                        0
                    )
                packageInfo.versionName?.let { rpiVersion = it }
            } catch (e: PackageManager.NameNotFoundException) {
                // This may be ignored
            }

            val jsonData =
                JSONObject().put("2", rpiVersion).put("18", Locale.getDefault().language)
                    .put("55", Build.VERSION.RELEASE)
            Timber.d("json =" + jsonData)
            responseAiAssistantState(
                jsonData
            )
        }

    }

    override suspend fun onReceiveExtendErrorNotification(connectKey: ConnectKey, errorCode: Int) {
        controllerScope.launch(SupervisorJob()) {
            Timber.d("onReceiveExtendErrorNotification: $errorCode")
        }
    }

    override suspend fun onReceiveFeatureSessionBegin(
        connectKey: ConnectKey,
        sessionUuid: ByteArray,
        width: Int,
        height: Int
    ) {
        controllerScope.launch(SupervisorJob()) {
            Timber.d("onReceiveFeatureSessionBegin")
            ReceiveServerStopTracker.stopCommandReceived = false

            // Checks run in order and the first that fails answers: background gives status 2,
            // split mode warns the user and gives 1, no focus gives 2. Only past all three is
            // status 0 sent and the session started.
            if (TestCompanionObject.inBackground.value) {
                Timber.d("inBackground")
                responseFeatureSessionBegin(sessionUuid, 2, width, height)
                return@launch
            }

            if (AppStateTracker.inSplitMode) {
                Timber.d("inSplitMode")
                notificationProxy.sendNotification(NotificationMessage.SplitModeWarning)
                responseFeatureSessionBegin(sessionUuid, 1, width, height)
                return@launch
            }

            if (!AppFocusTracker.inFocus) {
                Timber.d("not inFocus")
                responseFeatureSessionBegin(sessionUuid, 2, width, height)
                return@launch
            }

            // Stored before the accept reply so a later askStopPcExtend sends this session's UUID.
            preferenceUtility.extendSessionUuid = Utility.byteArrayToUUID(sessionUuid)
            responseFeatureSessionBegin(sessionUuid, 0, width, height)

            var monitor = pcExtendMonitorHelper
            if (monitor == null) {
                monitor = PcExtendMonitor(
                    goService,
                    goService,
                    pcExtendMonitorCallback
                )
                pcExtendMonitorHelper = monitor
            }
            val taskId = taskSerial.incrementAndGet()

            // The accept reply has already gone out when this check runs; a missing token ends the
            // launch without a monitor task or activity.
            val moduleInfo = createModuleInfo(connectKey, "extend") as? GoModuleInfoOk ?: run {
                w(Tags.HostManager, "module info null")
                return@launch
            }

            monitor.startTaskExtendPcMonitor(
                taskId,
                connectKey,
                moduleInfo
            )

            val launchActivityIntent = Intent("com.taldalio.pxigo.ACTION_START_EXTEND_ACTIVITY")
            applicationContext.sendBroadcast(launchActivityIntent)
        }
    }

    override suspend fun onReceiveFeatureSessionEnd(connectKey: ConnectKey, sessionUuid: ByteArray) {
        controllerScope.launch(SupervisorJob()) {
            Timber.d("onReceiveFeatureSessionEnd")
            ((applicationContext as PxigoApplication).extendViewModel.value)?.setExtendState(ExtendIdle())
            preferenceUtility.extendPause = false
            responseFeatureSessionEnd(sessionUuid)
            // Set after the end reply and before the stop broadcast goes out.
            ReceiveServerStopTracker.stopCommandReceived = true

            val sendActionActivityIntent = Intent("com.taldalio.tasks.pcExtendMonitor.ACTION_STOP_EXTEND")
            applicationContext.sendBroadcast(sendActionActivityIntent)
        }

    }

    override suspend fun onReceiveFirmwareType(firmwareType: Int) {
        controllerScope.launch(SupervisorJob()) {
            uiStateModel.updateFirmwareType(firmwareType)
        }
    }

    override suspend fun onReceiveKeyboardMouseSwitch() {
        Timber.d("onReceiveKeyboardMouseSwitch")
        preferenceUtility.kmIn = true
    }

    override suspend fun onReceiveKeyboardMouseSwitchBack() {
        Timber.d("onReceiveKeyboardMouseSwitchBack")
        preferenceUtility.kmIn = false
    }

    // ---- from CentralHost.19.kt

    override suspend fun onReceivePcType(pcType: Int, serverVersion: String) {
        controllerScope.launch(SupervisorJob()) {
            uiStateModel.updatePcType(pcType)

            // "1.0.0" is logged as a debug build and skips the comparison.
            if (serverVersion == "1.0.0") {
                d(Tags.HostManager, "debug version")
            } else {
                // Example: server 1.1.9 against 1.1.14 gives -1 and asks for a server update; 1.2
                // gives 1 and asks for a client update; 1.1.14 itself gives 0 and only logs.
                val compareResult = compareVersion(serverVersion, MIN_PHONE_VERSION)
                d(Tags.HostManager, "test = $compareResult")
                when (compareResult) {
                    -1 -> { // need to update server
                        notificationProxy.sendNotification(NotificationMessage.UpdateServer)
                    }

                    1 -> {
                        // need to update client
                        notificationProxy.sendNotification(NotificationMessage.UpdateClient)
                    }

                    else -> {
                        d(Tags.HostManager, "relatively version")
                    }
                }
            }
        }
    }

    override suspend fun onRequestSendLogFile() {
        d(Tags.HostManager, "onRequestSendLogFile")

        // The phone UUID, app name, file-provider authority and current time go into the task
        // along with the injected version and source strings.
        val logTask = LogTaskSimple(
            versionInfo = versionInfo,
            sourceInfo = sourceInfo,
            phoneUUID = phoneUuid,
            appName = applicationContext.getString(R.string.app_name),
            authority = applicationContext.getString(R.string.authority_file_provider),
            timestamp = Date().time
        )

        logHelper.sendLogFile(logTask)
    }

    override suspend fun onResponseFwVersion(connectKey: ConnectKey, version: String) {
        d(Tags.HostManager, "response FW version: $version, $connectKey")
        controllerScope.launch(SupervisorJob()) {
            uiStateModel.updateFirmwareVersion(version)
        }
    }

    override suspend fun onStartTaskGetPcClipboard(connectKey: ConnectKey) {
        val debugId = debugCounter.incrementAndGet()
        d(Tags.HostManager, "onStartTaskGetPcClipboard, $debugId")

        controllerScope.launch(SupervisorJob() + CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() }) {
            val uuid = connectKey.UUID

            // Reachability is the socket state; an unreachable host gets a notification instead of
            // a task.
            if (isHostReachable(uuid)) {
                // send to PC only if reachable
                startTaskGetPcClipboard(connectKey)

                d(Tags.HostManager, "onStartTaskGetPcClipboard, $debugId, complete")
                // update UI
                uiStateModel.updateClipboardListUi(true)

                // The clipboard list UI flag is raised for about one second after the task, then
                // lowered.
                delay(1000)
                uiStateModel.updateClipboardListUi(false)
            } else {
                // When the host is not reachable, the user is notified on the Main dispatcher.
                withContext(Dispatchers.Main) {
                    notificationProxy.sendNotification(NotificationMessage.ServerNotAlive)
                }

                Timber.tag("CopyTx@-")
                Timber.d("receive clipboard")
            }
        }
    }

    override suspend fun onStartTaskReceivePcFile(connectKey: ConnectKey, fileToken: String) {
        d(Tags.HostManager, "onStartTaskReceivePcFile")
        controllerScope.launch(SupervisorJob() + CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() }) {
            // The sync helper is created once and reused; release and adapter-off destroy it and
            // set it back to null.
            var sync = syncHelper
            if (sync == null) {
                sync = DataSync(goService, goService, dataSyncCallback)
                syncHelper = sync
            }

            // The serial is taken before the module check, so a stopped receive still consumes
            // one.
            val serial = taskSerial.incrementAndGet()

            val moduleInfo = createModuleInfo(connectKey, "") as? GoModuleInfoOk

            if (moduleInfo == null) {
                w(Tags.HostManager, "module info null")
                return@launch
            }

            sync.startTaskReceivePcFile(
                serial = serial,
                connectKey = connectKey,
                fileToken = fileToken,
                directory = applicationContext.getString(R.string.storage_directory),
                authority = applicationContext.getString(R.string.authority_documents),
                moduleInfoOk = moduleInfo
            )
        }
    }

    override suspend fun onUpdateApModeInfoNew(connectKey: ConnectKey, open: Boolean, ssid: String?, password: String) {
        controllerScope.launch(SupervisorJob()) {
            preferenceUtility.pcApSwitch = open
            // A null ssid is stored as an empty string; the password is stored as given.
            preferenceUtility.ssid = ssid.orEmpty()
            preferenceUtility.password = password
        }
    }

    override suspend fun onWifiDirectConnectionStatusFromPc(connectKey: ConnectKey, connectionStatus: Int) {
        d(Tags.HostManager, "onWifiDirectConnectionStatusFromPc: $connectionStatus")

        // update upper layer
        controllerScope.launch {
            netModeHelper.onStatusFromPc(connectionStatus, connectKey)
        }
    }

    @SuppressLint("MissingPermission")
    override fun reconnectWithDevice(deviceIndex: Int, source: String) {
        d(Tags.HostManager, "reconnectWithDevice, $deviceIndex")

        controllerScope.launch(SupervisorJob()) {
            // The device index selects the device to reconnect; 0 is the primary device.
            reconnectWithDeviceSteps(deviceIndex)
        }
    }

    // ---- from CentralHost.20.kt

    override fun release() = runBlocking {
        // Runs inside runBlocking, so the calling thread waits for the whole teardown, including
        // the db check join.
        d(Tags.HostManager, "release")
        hostDevicePool.destroy()
        // The deferred is completed with null so start commands still awaiting the loop resume and
        // log a missing channel.
        deferredChannel?.run {
            deferredChannel = null
            complete(null)
        }
        // Closing the channel lets the callbackFlow's awaitClose finish; the loop job is cancelled
        // right after.
        controlChannel?.run {
            controlChannel = null
            close()
        }
        controlJob?.run {
            controlJob = null
            cancel()
        }
        netHelperPool.releaseAll()
        netModeHelper.destroy()
        shareHelper?.run {
            shareHelper = null
            onDestroy()
        }
        syncHelper?.run {
            syncHelper = null
            onDestroy()
        }
        pcExtendMonitorHelper?.run {
            pcExtendMonitorHelper = null
            onDestroy()
        }
        deviceScheduler.release()
        removeBondHelper.release()
        devicePool.release()
        infoPool.release()
        // The db check runs on the lifecycle scope, outside controllerScope, so it is cancelled
        // and joined here explicitly.
        dbCheckJob?.run {
            dbCheckJob = null
            if (isActive) {
                cancelAndJoin()
            }
            d(Tags.HostManager, "db check job joined")
        }
        // controllerScope is cancelled last, after the helpers and the db check have been stopped.
        controllerScope.cancel()
    }

    override suspend fun reportMouseCalibrationResult(x: Float, y: Float) {
        d(Tags.HostManager, "reportMouseCalibrationResult")
        val paired = deviceDb.readPrimaryDeviceSync()
        if (paired == null) {
            Timber.d("not paired")
            return
        }
        val connectKey = findConnectKey(paired.mac, 20)
        if (connectKey != null) {
            devicePool.reportMouseCalibrationResult(connectKey, x, y)
        } else {
            e(Tags.HostManager, "missing connect key")
        }
    }

    /**
     * Failures come back as a TransferOperationCancel value rather than an exception.
     */
    override suspend fun requestServerFileToken(connectKey: ConnectKey): TransferOperationResponse {
        val device = deviceDb.readPrimaryDeviceSync()
        if (device == null) {
            return TransferOperationCancel("unpaired?")
        }
        // A key for a device that is no longer primary is refused, so a transfer prepared before a
        // host switch does not start on the new host.
        if (connectKey.macAddress != device.mac) {
            d(Tags.ShareTask, "host has switched from $connectKey to ${device.mac}")
            return TransferOperationCancel("connection-changed")
        }
        d(Tags.ShareTask, "requestServerFileToken $connectKey")
        // A refused request is a value, so callers such as allocateFileToken map every refusal to
        // null.
        if (!isHandshakeComplete(connectKey.macAddress)) {
            return TransferOperationCancel("connect-state-changed")
        }
        return devicePool.requestFileTransferFromPhone(connectKey)
    }

    override suspend fun responseAiAssistantState(json: JSONObject) {
        d(Tags.HostManager, "responseAiAssistantState")
        val device = deviceDb.readPrimaryDeviceSync()
        if (device == null) {
            Timber.d("not paired")
            return
        }
        val connectKey = findConnectKey(device.mac, 20)
        if (connectKey != null) {
            devicePool.responseAiAssistantState(connectKey, json)
        } else {
            e(Tags.HostManager, "missing connect key")
        }
    }

    override suspend fun responseFeatureSessionBegin(
        sessionUuid: ByteArray,
        status: Int,
        width: Int,
        height: Int
    ) {
        d(Tags.HostManager, "responseFeatureSessionBegin")
        val device = deviceDb.readPrimaryDeviceSync()
        if (device == null) {
            Timber.d("not paired")
            return
        }
        val connectKey = findConnectKey(device.mac, 17)
        if (connectKey != null) {
            devicePool.responseFeatureSessionBegin(
                connectKey, sessionUuid, status, width, height
            )
        } else {
            e(Tags.HostManager, "missing connect key")
        }
    }

    override suspend fun responseFeatureSessionEnd(sessionUuid: ByteArray) {
        d(Tags.HostManager, "responseFeatureSessionEnd")
        val device = deviceDb.readPrimaryDeviceSync()
        if (device == null) {
            Timber.d("not paired")
            return
        }
        val connectKey = findConnectKey(device.mac, 18)
        if (connectKey != null) {
            devicePool.responseFeatureSessionEnd(connectKey, sessionUuid)
        } else {
            e(Tags.HostManager, "missing connect key")
        }
    }

    // ---- from CentralHost.21.kt

    override suspend fun runTransferTask(
        connectKey: ConnectKey,
        fileToken: String,
        taskJsonUri: Uri,
        taskSummary: TaskSummary
    ) {
        // The share helper is created once and reused across transfers until release or
        // adapter-off destroys it.
        val localShareHelper = shareHelper ?: DataShare(
            goService,
            goService,
            dataShareCallback
        ).also {
            shareHelper = it
        }
        // The serial is taken before the module check, so a stopped transfer still consumes one.
        val taskSerialNumber = taskSerial.incrementAndGet()
        (createModuleInfo(connectKey, "") as? GoModuleInfoOk)?.let { moduleInfo ->
            localShareHelper.runTransferTask(
                taskSerialNumber,
                connectKey,
                fileToken,
                taskJsonUri,
                taskSummary,
                moduleInfo
            )
        } ?: let {
            w(Tags.HostManager, "module info null")
            return
        }
    }

    internal suspend fun shareInternalUris(uriList: List<Uri>) {
        val timePostfix = DateFormats.FORMAT_yyyyMMddHHmmssSSS.format(Date())
        val title = "files-${timePostfix}"
        val channel = CompletableDeferred<TaskPrepareResult>()
        val storageDirectory = applicationContext.getString(R.string.storage_directory)
        // prepareTransfer reports through a callback with the prepared task or a failure; the
        // deferred turns that into a wait.
        TransferTaskHelper.prepareTransfer(
            goService,
            storageDirectory,
            SourceTaskType.Internal,
            uriList.size,
            uriList.asFlow(),
            title, progressInfo, { result ->
                channel.complete(result)
            }
        )
        val result = channel.await()
        when (result) {
            is ReadyToTransfer -> {
                val taskJsonUri = result.taskJsonUri
                // Each lookup can end the share silently: no primary, no connect key, no summary
                // or no file token.
                val deviceInfo = deviceDb.readPrimaryDeviceSync() ?: return
                val connectKey = findConnectKey(deviceInfo.mac, 34) ?: return
                val moduleInfo = extractTaskSummary(serviceContext, taskJsonUri) ?: return
                val fileToken = allocateFileToken(connectKey) ?: return
                runTransferTask(connectKey, fileToken, taskJsonUri, moduleInfo)
            }

            is SomeFileCopyFail -> {
                Timber.e("some file copy fail")
                notificationProxy.sendNotification(NotificationMessage.SomeFileCopyFail)
            }

            is InsufficientCacheSpace -> {
                Timber.e("insufficient cache space")
                notificationProxy.sendNotification(NotificationMessage.InsufficientCacheSpace)
                // Besides the local notification, the PC is told about the cache shortage through
                // insufficientCacheSpace.
                insufficientCacheSpace()
            }
        }
    }

    override suspend fun startTaskGetPcClipboard(connectKey: ConnectKey) {
        val getPcClipboard =
            SocketTaskGetPcClipboard(taskSerial.incrementAndGet(), ClipboardDataCallback(this))
        (createModuleInfo(connectKey, "") as? GoModuleInfoOk)?.let { moduleInfo ->
            val notification = goService.lifecycleScope

            // Runs on the service's lifecycle scope; OnComplete notifies the end, and
            // ServerNotAlive goes through the cancel-flag check.
            val result = getPcClipboard.runTask(notification,
                serviceContext,
                connectKey,
                moduleInfo
            )
            when (result) {
                is OnComplete -> {
                    notificationProxy.sendNotification(NotificationMessage.GetPcClipboardEnd)
                }

                is ServerNotAlive -> {
                    onServerNotAlive(connectKey, result.cancelFlag)
                }
            }
        } ?: let {
            w(Tags.HostManager, "module info null")
            return
        }

        d(Tags.HostManager, "complete")
        Timber.tag("CopyTx@-")
        Timber.d("receive clipboard")
    }

    // ---- from CentralHost.22.kt

    // Sends the clipboard text to the PC paired as the primary device.
    override suspend fun startTaskShareClipboardToPc(clipboardString: String) {
        Timber.Forest.also {
            it.tag("CopyTx@+")
            it.d("send clipboard")
        }
        d(Tags.HostManager, "share clipboard, ${clipboardString.length}")
        val deviceInfo : DeviceInfo
        run {
            val info = deviceDb.readPrimaryDeviceSync()
            if (info == null) {
                e(Tags.HostManager, "No device.")
                Timber.Forest.also {
                    it.tag("CopyTx@-")
                    it.d("send clipboard")
                }
                return
            } else {
                deviceInfo = info
            }
        }

        val deviceMac = deviceInfo.mac
        // No connect key means Bluetooth is not connected; such notifications are sent on the main
        // dispatcher.
        val connectKey = findConnectKey(deviceMac, 9)
        d(Tags.HostManager, "share clipboard, $deviceMac, $connectKey")
        if (connectKey == null) {
            withContext(Dispatchers.Main) {
                notificationProxy.sendNotification(NotificationMessage.BtNotConnect)
            }
            return
        }
        val uuid = deviceInfo.UUID()
        if (!isHostReachable(uuid)) {
            e(Tags.HostManager, "network not connected")
            withContext(Dispatchers.Main) {
                notificationProxy.sendNotification(NotificationMessage.ServerNotAlive)
            }
            Timber.Forest.also {
                it.tag("CopyTx@-")
                it.d("send clipboard")
            }
            return
        }

        // The event object raises a notification when the task reports that the clipboard may be
        // too large.
        val socketTaskShareClipboard = SocketTaskShareClipboard(
            taskSerial.incrementAndGet(),
            object : IShareClipboardEvent {
                override suspend fun clipboardMayOverSize() {
                    notificationProxy.sendNotification(NotificationMessage.ClipboardMayOverSize)
                }
            },
            clipboardString
        )
        val goModuleInfoOk =
            createModuleInfo(connectKey, "") as? GoModuleInfoOk
        if (goModuleInfoOk == null) {
            w(Tags.HostManager, "module info null")
            return
        }
        // Runs on the service's lifecycle scope; ServerNotAlive goes through the cancel-flag check
        // and OnComplete notifies the end.
        val onComplete = socketTaskShareClipboard.runTask(goService.lifecycleScope,
            serviceContext,
            connectKey,
            goModuleInfoOk,
        )
        when (onComplete) {
            is ServerNotAlive -> {
                onServerNotAlive(connectKey, onComplete.cancelFlag)
            }

            is OnComplete -> {
                notificationProxy.sendNotification(NotificationMessage.ShareClipboardEnd)
            }
        }
        d(Tags.HostManager, "complete")
        Timber.Forest.also {
            it.tag("CopyTx@-")
            it.d("send clipboard")
        }
    }

    // ---- from CentralHost.23.kt

    override suspend fun startTaskShareLink(linkUri: Uri) {
        d(Tags.HostManager, "share link, $linkUri")
        val info = deviceDb.readPrimaryDeviceSync()
        if (info == null) {
            e(Tags.HostManager, "No device.")
            return
        }
        val mac = info.mac
        val key = findConnectKey(mac, 8)
        if (key == null) {
            d(Tags.HostManager, "share link, ${LogFilter.hideMac(mac)}, fail")
            // Notifications are sent from the main thread
            withContext(Dispatchers.Main) {
                notificationProxy.sendNotification(NotificationMessage.BtNotConnect)
            }
            return
        }
        d(Tags.HostManager, "share link, ${LogFilter.hideMac(mac)}")
        val uuid = info.UUID()
        if (!isHostReachable(uuid)) {
            e(Tags.HostManager, "network not connected")
            withContext(Dispatchers.Main) {
                notificationProxy.sendNotification(NotificationMessage.ServerNotAlive)
            }
            return
        }
        // Each link task takes the next shared serial.
        val serial = taskSerial.incrementAndGet()
        val taskShareLink = SocketTaskShareLink(serial, linkUri)
        val moduleInfo = createModuleInfo(key, "") as? GoModuleInfoOk
        if (moduleInfo == null) {
            w(Tags.HostManager, "module info null")
            return
        }
        val scope = goService.lifecycleScope
        when (val result =
            taskShareLink.runTask(scope, serviceContext, key, moduleInfo)) {
            is ServerNotAlive -> onServerNotAlive(key, result.cancelFlag)
            is OnComplete -> {
                notificationProxy.sendNotification(NotificationMessage.ShareLinkEnd)
            }
        }
        d(Tags.HostManager, "complete")
    }
    override suspend fun updateScreenSize() {
        val info = deviceDb.readPrimaryDeviceSync()
        if (info == null) {
            Timber.d("not paired")
            return
        }
        val mac = info.mac
        // The handshake check and the following lookup resolve the same key; either failing stops
        // the update.
        if (!isHandshakeComplete(mac)) {
            Timber.d("not connect")
            return
        }
        val key = findConnectKey(mac, 14)
        if (key != null) {
            devicePool.updateScreenSize(key)
        } else {
            e(Tags.HostManager, "missing connect key")
        }
    }

    // ---- from CentralHostOnLeConnect.kt
    /**
     * [CentralHost.onLeConnect]
     */
    private suspend fun leConnectSteps(
        connectionProperty: ConnectionProperty,
        connectKey: ConnectKey
    ) {
        d(
            Tags.HostManager,
            "onLeConnect, $connectionProperty, [${connectKey.toTagWithName(infoPool)}]",
        )
        // Counted into deviceCounter first, which joins the default network when this is the first
        // connected device.
        loadNetMode(connectKey)
        // Only stored devices get a net helper; each of the branches below creates one with
        // netCallback.
        val deviceInfo = deviceDb.loadDeviceSync(connectKey.macAddress).firstOrNull() ?: return
        if (isPrimaryDevice(connectKey.macAddress).not()) {
            if (deviceInfo.isBondFlagSet(BondDeviceFlags.Proprietary).not()) {
                d(Tags.HostManager, "non default device  reconnection")
                netHelperPool.initNetHelper(connectKey, netCallback)
            } else {
                netHelperPool.initNetHelper(connectKey, netCallback)
            }
        } else {
            netHelperPool.initNetHelper(connectKey, netCallback)
        }

    }


    // ---- from CentralHostOnLeDisconnect.kt
    private suspend fun leDisconnectSteps(
        connectKey: ConnectKey,
        connectionProperty: ConnectionProperty,
        info: DisconnectInfo
    ) {
        val mac = connectKey.macAddress
        val tag = connectKey.toTagWithName(infoPool)

        d(Tags.HostManager, "[$tag] onLeDisconnect, $connectionProperty, ${BleUtility.dumpGattStatus(info.status)}")

        // The device is uncounted and its net helper released before the primary check.
        unloadNetMode(connectKey)
        netHelperPool.releaseNetHelper(connectKey)
        val isPrimary = isPrimaryDevice(mac)
        // A primary disconnect also leaves the network directly, whatever deviceCounter still
        // holds.
        if (isPrimary) {
            reportConnectStatusPrimaryDisconnect()
            uiStateModel.updateStartScanCheck(false)
            // Stop network
            netModeHelper.leaveNetwork()
        }

        d(Tags.HostManager, "scenario ${connectionProperty.scenario}, $isPrimary")
        when (connectionProperty.scenario) {
            ConnectionScenario.Pair -> {
                val deviceInfo = deviceDb.readDeviceInfoListSync().find {
                    it.mac == mac
                } ?: return
                // handshakeCompleteSteps clears the bond flags on a Pair handshake, so a cleared
                // flag here means pairing had finished and the record stays.
                val isPairProcess = !deviceInfo.isBondFlagSet(BondDeviceFlags.Proprietary)
                d(Tags.HostManager, "disconnect with pair connection complete: $isPairProcess")
                // Only a device still flagged as proprietary bond is unbonded and removed
                if (isPairProcess) return
                removeBondHelper.releaseBond(mac)
                deviceDb.removeRecord(deviceInfo.UUID())
                // The result goes to the pending intent saved by the device-found action, if it
                // has not been used yet.
                reportPairConnectResult(PairResponse.Fail)
            }
            ConnectionScenario.Reconnect -> {}
        }
    }


    // ---- from HandshakeCompleteSteps.kt
    /**
     * 处理握手完成逻辑，并同步底层状态与 UI。
     */
    private suspend fun handshakeCompleteSteps(
        connectKey: ConnectKey,
        accessToken: String,
        deviceName: String,
        serverName: String,
        connectionProperty: ConnectionProperty
    ) {
        Tags.HostManager.d(
            "onHandshakeComplete, [${LogFilter.hideMac(connectKey.toTagWithName(infoPool))}], " +
                "$deviceName, $serverName, $connectionProperty"
        )
        // Stored so handleApModeResponse can build the AP ssid from it.
        preferenceUtility.pcName = serverName
        probeCounter = 0
        // Connect state 1 makes getMainConnectFlag true when this is the primary device.
        deviceDb.updateConnectState(connectKey.macAddress, 1)
        sendInitBatteryLevel(connectKey)
        uiStateModel.updateStartScanCheck(false)

        val netHelper = netHelperPool.netHelper(connectKey)
        // A device without a net helper skips this step; the database still gets the token below.
        netHelper?.configAccessToken(accessToken)
        // stored for the readers of the device record (module, network and server info)
        deviceDb.updateAccessToken(connectKey.macAddress, accessToken)
        deviceDb.updateDeviceName(connectKey.macAddress, deviceName)
        deviceDb.updateServerName(connectKey.macAddress, serverName)

        when (connectionProperty.scenario) {
            ConnectionScenario.Pair -> {
                // Pairing: ask the PC to drop WiFi Direct, make this host the network target,
                // clear the bond flags so a later disconnect is not treated as a failed pairing,
                // and mark the record primary before reading it back.
                p2pControl.sendWifiDirectDisconnectRequestToPc()
                netModeHelper.updateHost(connectKey)
                deviceDb.clearDeviceBondFlags(connectKey.macAddress)
                deviceDb.setPrimaryDeviceSync(connectKey.macAddress)

                val pairDevice = deviceDb.readPrimaryDeviceSync() ?: return
                // Older records with the same device and server names are removed before success
                // is reported.
                removeOldDevice(deviceName, serverName, pairDevice)

                reportConnectStatusPrimaryConnect()
                preferenceUtility.extraDeviceFlag = false
                reportPairConnectResult(PairResponse.Ok, pairDevice)
                // The database check starts after the pair result has been sent.
                checkAndClearDeviceDb()
            }

            ConnectionScenario.Reconnect -> {
                val isPrimary = isPrimaryDevice(connectKey.macAddress)
                Tags.HostManager.d(
                    "[${LogFilter.hideMac("$connectKey")}] is primary $isPrimary"
                )
                if (isPrimary) {
                    reportConnectStatusPrimaryConnect()
                    netModeHelper.updateHost(connectKey)
                } else {
                    // A non-primary reconnect gives up its net helper, so only the primary keeps
                    // probing.
                    netHelperPool.releaseNetHelper(connectKey)
                }
            }
        }

        val recordData = deviceDb.readDeviceInfoListSync()
        val model = uiStateModel
        Timber.tag("UISteps@!").d("PairedRecord")
        model.updateDeviceList(recordData)
        model.updateConnectDeviceList(
            deviceInfoList = recordData,
            connectDeviceList = _connectDeviceList,
            connectFlag = true
        )
    }


    // ---- from ReleaseLeAdapterResources.kt
    /**
     * 释放 BLE 相关资源与连接状态。
     */
    private suspend fun releaseLeAdapterResources() {
        uiStateModel.updateStartScanCheck(false)
        // Host devices are told the adapter is off, then all net helpers, the network and the
        // device count are dropped, so the next adapter-on starts from an empty count.
        hostDevicePool.onLeAdapter(false)
        netHelperPool.releaseAll()
        netModeHelper.leaveNetwork()
        deviceCounter.clear()
        // Each task helper is set to null before onDestroy, so later calls create fresh ones.
        shareHelper?.let {
            shareHelper = null
            it.onDestroy()
        }
        syncHelper?.let {
            syncHelper = null
            it.onDestroy()
        }
        pcExtendMonitorHelper?.let {
            pcExtendMonitorHelper = null
            it.onDestroy()
        }
    }


    // ---- from CentralHostOnNotifyProjectionShouldStop.kt
    private suspend fun notifyProjectionShouldStopSteps(
        projectionStatus: Int,
        connectKey: ConnectKey,
        jobStatus: Int,
    ) {
        // Only 0 maps to Idle; any other value counts as Run.
        val status = if (projectionStatus == 0) {
            ProjectionStatus.Idle
        } else {
            ProjectionStatus.Run
        }

        hostDevicePool.getDevice(connectKey.UUID, "onNotifyProjectionShouldStop")
            ?.notifyProjectionShouldStop(status) { projectionTask, _ ->
                when (status) {
                    // Only an Idle status with a mirror task stops the mirror; a camera task only
                    // logs and an idle task does nothing.
                    ProjectionStatus.Run -> {}
                    ProjectionStatus.Idle -> {
                        when (projectionTask) {
                            is ProjectionTaskMirror -> {
                                Timber.d("Stop Mirroring")
                                projectionShouldStop(connectKey)
                            }
                            is ProjectionTaskCamera -> {
                                Timber.d("Stop Camera")
                            }
                            is ProjectionTaskIdle -> {}
                        }
                    }
                }
            }

        // Example: job 0 and projection 0 give false; any non-zero value in either gives true.
        val allowStartScan = !(jobStatus == 0x00 && projectionStatus == 0x00)
        d(Tags.HostManager, "update start scan check: allow = $allowStartScan")
        uiStateModel.updateStartScanCheck(allowStartScan)
    }


    // ---- from CentralHostOnReceiveActivateFromPc.kt
    private suspend fun receiveActivateFromPcSteps(
        connectKey: ConnectKey,
        dongleName: String,
        serverName: String,
        source: String?
    ) {
        Timber.d("onReceiveActivateFromPc: $connectKey, $dongleName, $serverName, $source")

        // While the stored startScanCheck flag is set, the activation is refused through the host
        // device.
        if (!preferenceUtility.startScanCheck) {
            // Reconnect with the stored device's order index, or 0 if it is not stored
            val orderIndex = deviceDb.loadDeviceWithName(dongleName, serverName)?.orderIndex ?: 0
            reconnectWithDevice(orderIndex, source.orEmpty())
        } else {
            hostDevicePool.getDevice(connectKey.UUID, "rejectActivate")?.rejectActivate()
        }
    }


    // ---- from CentralHostApModeAlreadyConnected.kt
    private suspend fun notifyApModeAlreadyConnected() {
        // The notification is sent on the main dispatcher before the UI moves to the Ap state.
        withContext(Dispatchers.Main) {
            notificationProxy.sendNotification(NotificationMessage.AlreadyConnected)
        }
        uiStateModel.updateNetControlState(NetControlState.Ap)
    }


    // ---- from CentralHostReportPhoneWifiDirectName.kt
    private suspend fun sendPhoneWifiDirectName(wifiDirectName: String) {
        val deviceInfo = deviceDb.readPrimaryDeviceSync()
        if (deviceInfo == null) {
            Timber.d("not paired")
            return
        }
        // A missing connect key is logged; otherwise the pool sends the name to the PC.
        findConnectKey(deviceInfo.mac, 30)?.let { connectKey ->
            devicePool.reportPhoneWifiDirectName(
                connectKey = connectKey,
                wifiDirectName = wifiDirectName
            )
        } ?: e(Tags.HostManager, "missing connect key")
    }


    // ---- from CentralHostSendWifiDirectDisconnectRequestToPc.kt
    private suspend fun sendWifiDirectDisconnectRequest() {
        val deviceInfo = deviceDb.readPrimaryDeviceSync() ?: return
        // A missing primary record ends quietly; a missing connect key is logged.
        findConnectKey(deviceInfo.mac, 31)?.let { connectKey ->
            devicePool.sendWifiDirectDisconnectRequestToPc(connectKey)
        } ?: e(Tags.HostManager, "missing connect key")
    }


    // ---- from ReconnectWithDevice.kt
    private suspend fun reconnectWithDeviceSteps(nextDeviceIndex: Int) {
        // An index below 0 is logged as an error; 0 reactivates the primary; any other index
        // activates the record with that order index, and needs a primary record to exist.
        if (nextDeviceIndex < 0) {
            e(HostManager, "DB Error 0")
        } else if (nextDeviceIndex == 0) {
            i(HostManager, "reactivate master device")
            val primaryDevice = deviceDb.readPrimaryDeviceSync()
            if (primaryDevice == null) {
                e(HostManager, "DB Error 3")
            } else {
                deviceDb.readDeviceInfoListSync().let {
                    d(HostManager, "0: " + it.joinToString { "[${it.orderIndex}] [${LogFilter.hideMac(it.mac)}] [${it.serverName}]" })
                }
                // The first callback reports a primary disconnect only when the UUID it receives
                // is the primary's; the third refreshes the paired and connected lists in the UI.
                hostDevicePool.activate(
                    primaryDevice.UUID(),
                    { device ->
                        if (device == primaryDevice.UUID()) {
                            reportConnectStatusPrimaryDisconnect()
                        } else Unit
                    },
                    { reportConnectStatusPrimaryDisconnect() },
                    // refreshes the paired device list shown in the UI
                    {
                        deviceDb.readDeviceInfoListSync().let {
                            d(HostManager, "1: " + it.joinToString { "[${it.orderIndex}] [${LogFilter.hideMac(it.mac)}] [${it.serverName}]" })
                        }
                        val deviceList = deviceDb.readDeviceInfoListSync()
                        val mainConnectFlag = getMainConnectFlag()
                        val model = uiStateModel
                        Timber.tag("UISteps@!")
                        Timber.d("PairedRecord")
                        model.updateDeviceList(deviceList)
                        model.updateConnectDeviceList(deviceList, _connectDeviceList, mainConnectFlag)
                    },
                )
            }
        } else {
            val nextDevice = deviceDb.findDeviceWithOrderIndexSync(nextDeviceIndex)
            if (nextDevice == null) {
                e(HostManager, "DB Error 1")
            } else {
                val primaryDevice = deviceDb.readPrimaryDeviceSync()
                if (primaryDevice == null) {
                    e(HostManager, "DB Error 2")
                } else {
                    deviceDb.readDeviceInfoListSync().let {
                        d(HostManager, "0: " + it.joinToString { "[${it.orderIndex}] [${LogFilter.hideMac(it.mac)}] [${it.serverName}]" })
                    }
                    // Same callbacks as the primary branch, except that the list refresh writes no
                    // log line.
                    hostDevicePool.activate(
                        nextDevice.UUID(),
                        { device ->
                            if (device == primaryDevice.UUID()) {
                                reportConnectStatusPrimaryDisconnect()
                            } else Unit
                        },
                        { reportConnectStatusPrimaryDisconnect() },
                        {
                            val deviceList = deviceDb.readDeviceInfoListSync()
                            uiStateModel.updateDeviceList(deviceList)
                            uiStateModel.updateConnectDeviceList(deviceList, _connectDeviceList, getMainConnectFlag())
                        },
                    )
                }
            }
        }
    }


    // ---- from CentralHostCmmMirrorEvent.kt
    private suspend fun handleMirrorEvent(event: CmmMirrorEvent, connectKey: ConnectKey, message: MirrorEvent) {
        when (message) {
            is MirrorEventStart -> {
                d(Tags.HostManager, "mirror event: $message")

                // Brightness handling runs only when the stored projection value is 0; the Stop
                // branch logs any other value as virtual.
                if (preferenceUtility.projection == 0) {
                    val handler = CoroutineExceptionHandler { _, throwable ->
                        w(Tags.HostManager, "[Caught] $throwable")
                    }
                    controllerScope.launch (SupervisorJob() + handler) {
                        checkBrightnessControl(event.connectKey, true)
                    }
                }
            }
            is MirrorEventStop -> {
                d(Tags.HostManager, "mirror event: $message")
                // The mirror-start flag and scan check are cleared whatever the projection value.
                uiStateModel.updateReportMirrorStart(false)
                uiStateModel.updateStartScanCheck(false)
                if (preferenceUtility.projection == 0) {
                    val handler = CoroutineExceptionHandler { _, throwable ->
                        w(Tags.HostManager, "[Caught] $throwable")
                    }
                    controllerScope.launch (SupervisorJob() + handler) {
                        checkBrightnessControl(connectKey, false)
                    }
                } else {
                    d(Tags.HostManager, "virtual, not need to reset brightness")
                }
            }
            is MirrorEventReject -> {
                d(Tags.HostManager, "mirror event: $message")
                e(Tags.HostManager, "mirror connection reject")

                notificationProxy.sendNotification(NotificationMessage.ReportStopStreaming1)
            }
            is MirrorEventConnectFail -> {
                d(Tags.HostManager, "mirror event: $message")

                notificationProxy.sendNotification(NotificationMessage.ServerNotAlive)
            }
            is MirrorEventRejectHardwareNotReady -> {
                d(Tags.HostManager, "mirror event: $message")
                e(Tags.HostManager, "mirror connection reject - HardwareNotReady")
                notificationProxy.sendNotification(NotificationMessage.ReportStopStreaming2)
            }
            is MirrorEventRejectVirtualCamNotReady -> {
                d(Tags.HostManager, "mirror event: $message")
                e(Tags.HostManager, "mirror connection reject- VirtualCamNotReady")
                notificationProxy.sendNotification(NotificationMessage.ReportStopStreaming3)
            }
            is MirrorEventRejectHAndVBothNotReady -> {
                d(Tags.HostManager, "mirror event: $message")
                e(Tags.HostManager, "mirror connection reject - HAndVBothNotReady")
                notificationProxy.sendNotification(NotificationMessage.ReportStopStreaming4)
            }
            is MirrorEventDisplayResize -> {
                d(Tags.HostManager, "mirror event: $message")
                w(Tags.HostManager, "DisplayResize")
            }
            is MirrorEventSessionInit -> {
                d(Tags.HostManager, "mirror event: $message")
            }
            is MirrorEventHintIM -> {
                d(Tags.HostManager, "mirror event: $message")
                uiStateModel.updateReportMirrorStart(true)
            }
            is MirrorEventManualStop -> {
                d(Tags.HostManager, "mirror event: $message")
            }
        }
    }


    // ---- from DispatchStartCommandAction22.kt
    private suspend fun prepareCameraTask(
        intent: Intent,
        connectKey: ConnectKey?,
    ): ProjectionTaskCameraResult {
        // Any missing extra returns an empty result, which the caller treats as nothing to share.
        val bundle = intent.getBundleExtra("com.taldalio.pxigo.EXTRA_KEY_BUNDLE") ?: return ProjectionTaskCameraResult()
        val prepareCameraResultReceiver =
            bundle.extractParcelableExtra("com.taldalio.pxigo.BUNDLE_KEY_PREPARE_CAMERA_RESULT_RECEIVER", ResultReceiver::class.java)
                ?: return ProjectionTaskCameraResult()
        val stopCameraPendingIntent =
            bundle.extractParcelableExtra("com.taldalio.pxigo.BUNDLE_KEY_STOP_CAMERA_PENDING_INTENT", PendingIntent::class.java)
                ?: return ProjectionTaskCameraResult()
        val cameraLaunchParams =
            bundle.extractParcelableExtra("com.taldalio.pxigo.BUNDLE_KEY_CAMERA_LAUNCH_PARAMS", Bundle::class.java)
                ?: return ProjectionTaskCameraResult()
        val extraKey = bundle.getString("com.taldalio.pxigo.BUNDLE_KEY_CAMERA_EXTRA_KEY") ?: return ProjectionTaskCameraResult()
        val checkCameraModuleInfo =
            bundle.extractParcelableExtra("com.taldalio.pxigo.BUNDLE_KEY_CHECK_CAMERA_PROCESS_KEY", GoModuleInfo::class.java)
        // When the intent carries module info, it must equal the module info built from the
        // current key; a null current key or a key without token also differs, and the receiver
        // gets -1 with no data.
        if (checkCameraModuleInfo != null) {
            val checkConnectKeyModuleInfo = connectKey?.let { createModuleInfo(it, "") } as? GoModuleInfoOk
            if (checkCameraModuleInfo != checkConnectKeyModuleInfo) {
                Tags.HostManager.d("different bt session, camera not resume")
                prepareCameraResultReceiver.send(-1, null)
                return ProjectionTaskCameraResult()

            }
        }
        // The launch callback sends the params only when the host device invokes it with a connect
        // key.
        return ProjectionTaskCameraResult.Builder()
            .withStopPendingIntent(stopCameraPendingIntent)
            .withExtraKey(extraKey)
            .withLaunchParams(cameraLaunchParams)
            .onLaunchCallback { connectKey ->
                sendCameraLaunchParams(cameraLaunchParams, prepareCameraResultReceiver, connectKey)
            }
            .build()
    }


    // ---- from DispatchStartCommandAction22Receiver.kt
    private suspend fun sendCameraLaunchParams(cameraLaunchParams: Bundle, receiver: ResultReceiver, connectKey: ConnectKey) {
        // Missing module info gives prepareNetworkInformation a null key, which makes it return
        // NoData.
        val moduleInfo = createModuleInfo(connectKey, "") as? GoModuleInfoOk
        val networkInformation = prepareNetworkInformation(moduleInfo?.connectKey)
        cameraLaunchParams.putParcelable("com.taldalio.pxigo.extra.module_info", moduleInfo)
        cameraLaunchParams.putParcelable("com.taldalio.network.BUNDLE_KEY_NETWORK_INFORMATION", networkInformation)
        // deepCopy detaches the sent bundle from cameraLaunchParams, so later changes to either
        // one do not reach the other.
        val result = cameraLaunchParams.deepCopy()
        receiver.send(0, result)
    }

}


/**
 * Marks records deleted when the system reports no bond at all; still-bonded records and the
 * Unknown status, seen when the adapter is off, are left alone.
 */
private suspend fun syncSystemDeviceList(
    bluetoothManager: BluetoothManager,
    deviceDb: IDeviceDb
) {
    for (info in deviceDb.readDeviceInfoListSync()) {
        val bondInfo = bluetoothManager.findDeviceBondInfo(info.mac)
        when (bondInfo) {
            is BondStatusInfo -> {
                // still bonded, keep the record
            }

            is BondStatusNone -> {
                when (bondInfo.status) {
                    BondStatus.None -> {
                        deviceDb.setDeviceDeleteSync(info.mac)
                        if (deviceDb.loadDeviceCount() == 0) {
                            Tags.HostManager.e("device removed, and device list is empty now")
                        }
                    }

                    BondStatus.Unknown -> {
                        // do nothing
                    }
                }
            }
        }
    }
}

/**
 * Example: records A, B and C with connected list [B] send only B's marshalled form, with
 * connectFlag passed through unchanged.
 */
@Suppress("unused")
private suspend fun UiStateModel.updateConnectDeviceList(
    deviceInfoList: List<DeviceInfo>,
    connectDeviceList: Collection<UUID>, connectFlag: Boolean
) {
    updateConnectDeviceList(
        ArrayList(deviceInfoList.filter {
            connectDeviceList.contains(it.UUID())
        }.map { it.marshal() }),
        connectFlag
    )
}

/**
 * Example: order indices 2, 0 and 1 are sent in the order 0, 1, 2.
 */
@Suppress("unused")
private fun UiStateModel.updateDeviceList(deviceInfoList: List<DeviceInfo>) {
    updateDeviceList(ArrayList(deviceInfoList.sortedBy { it.orderIndex }.map { it.marshal() }))
}
