package com.drarivel.core

import androidx.lifecycle.lifecycleScope
import com.drarivel.fusion.PxigoApplication
import com.drarivel.fusion.UiStateModel
import com.taldalio.common.AclState
import com.taldalio.common.BondState
import com.taldalio.common.Tags
import com.taldalio.common.bondStateName
import com.taldalio.common.d
import com.taldalio.common.e
import com.taldalio.common.w
import com.taldalio.core.DeviceInfoPool
import com.taldalio.core.DevicePool
import com.taldalio.core.HostDevicePool
import com.taldalio.core.IHost
import com.taldalio.core.IHostSupport
import com.taldalio.core.NetworkModeKey
import com.taldalio.core.TaskScheduler
import com.taldalio.core.bluetooth.EmitSource
import com.taldalio.core.bluetooth.ILeEvent
import com.taldalio.core.bluetooth.ILeTaskCallbackMain
import com.taldalio.core.bluetooth.ILeTaskCallbackMessage
import com.taldalio.core.bluetooth.RemoveBondHelper
import com.taldalio.core.utility.PreferenceUtility
import com.taldalio.devicedb.IDeviceDb
import com.taldalio.devstub.CheckConnectivityScenario
import com.taldalio.network.INetModeCallback
import com.taldalio.network.NetControlState
import com.taldalio.network.NetModeAP
import com.taldalio.network.NetModeHelper
import com.taldalio.network.NetModeUninitialized
import com.taldalio.network.NetModeWiFi
import com.taldalio.network.NetModeWiFiDirect
import com.taldalio.network.NetworkMode
import com.taldalio.pxidevice.bondCondition
import timber.log.Timber
import android.app.Application
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.util.UUID

class CentralHost : IHost, ILeTaskCallbackMessage, ILeTaskCallbackMain, ILeEvent,
    INetModeCallback, IHostSupport {
    private var controlJob: Job? = null
    internal lateinit var controllerScope: CoroutineScope
    private lateinit var deferredChannel: CompletableDeferred<Unit>
    private var lastProjectionStatusValue = 0
    internal lateinit var uiStateModel: UiStateModel
    internal val goService: PxigoService
    internal val deviceDb: IDeviceDb
    internal val preferenceUtility: PreferenceUtility
    private val bluetoothManager: BluetoothManager
    internal val infoPool: DeviceInfoPool
    internal val devicePool: DevicePool
    internal val deviceScheduler: TaskScheduler
    internal var phoneUuid: UUID? = null
    internal val removeBondHelper: RemoveBondHelper
    internal val hostDevicePool: HostDevicePool
    internal val netModeHelper: NetModeHelper<PxigoService>

    override fun forgetFromPhone(unpairDevice: String) {
        d(Tags.HostManager, "forget from phone, $unpairDevice")
        // A new SupervisorJob replaces the scope's job, so a failed removal does not cancel
        // controllerScope. The scope's exception handler still logs it.
        controllerScope.launch(SupervisorJob()) {
            removeBondHelper.removeBond(unpairDevice)
        }
    }

    override fun notifyAclChanged(
        aclState: AclState,
        device: BluetoothDevice
    ) {
        // Blocks the calling thread until the device pool has handled the ACL change, so this
        // callback returns only after the change is applied.
        runBlocking {
            devicePool.notifyAclChanged(aclState, device)
        }
    }

    override fun notifyBatteryChange(level: Int) {
        // This handler replaces the scope's handler for this launch, so failures are logged under
        // notifyBatteryChange.
        controllerScope.launch(
            Dispatchers.Default + SupervisorJob() + CoroutineExceptionHandler { _, throwable ->
                e(Tags.HostManager, "notifyBatteryChange, $throwable")
            }
        ) {
            devicePool.notifyBatteryChange(level)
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
        // Bond changes are dropped while the adapter is off.
        if (!bluetoothManager.adapter.isEnabled) {
            return
        }
        // Transitions that bondCondition cannot map are logged and ignored.
        val condition = bondCondition(previousBondState, bondState) ?: run {
            w(Tags.HostManager, "Unknown condition, $previousBondState, $bondState.")
            return
        }
        controllerScope.launch(Dispatchers.Default + SupervisorJob()) {
            devicePool.notifyBondEvent(condition, device)
        }
    }

    override fun notifyCheckServer(
        scenario: CheckConnectivityScenario,
        networkMode: NetworkMode
    ) {
        d(Tags.HostManager, "check server, $scenario")
        // Without an initialised network mode there is no connect key, so no server check is run.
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
                devicePool.checkServer(connectKey, networkMode, scenario)
            }
        }
    }

    override fun init(application: Application) {
        d(Tags.HostManager, "init")
        // Each init call starts with a fresh deferred, projection status and scope, so the state
        // from an earlier init is not reused.
        deferredChannel = CompletableDeferred()
        // Throws ClassCastException if the application is not a PxigoApplication.
        uiStateModel = (application as PxigoApplication).uiStateModel
        lastProjectionStatusValue = 0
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
            // The steps run one after another. The host pool is created and phoneUuid is read
            // before the other pools initialise, and the primary device is loaded last.
            hostDevicePool.create()
            phoneUuid = preferenceUtility.phoneUuid
            infoPool.init()
            removeBondHelper.init()
            deviceScheduler.init()
            devicePool.init()
            netModeHelper.init()
            uiStateModel.updateNetControlState(NetControlState.Idle)
            loadPrimaryDeviceOnStartup(EmitSource.Startup)
            // The flow only waits in awaitClose and emits nothing, so collecting it never
            // completes on its own.
            val channel = callbackFlow<Unit> {
                awaitClose()
            }
            // Passing its own SupervisorJob detaches this job from the init coroutine, so
            // cancelling goService.lifecycleScope does not stop it. Only cancelling controlJob
            // does.
            controlJob = launch(Dispatchers.Default + SupervisorJob()) {
                channel.collect()
            }
        }
    }

    override suspend fun getApModeInfo(currentSsid: String, apOrDirect: NetworkModeKey) {
        // Returns early, with only a log, when no primary device is stored or no connect key is
        // found.
        val mac = deviceDb.readPrimaryDeviceSync()?.mac ?: return Timber.d("not paired")
        val connectKey = findConnectKey(mac, 10) ?: return e(Tags.HostManager, "missing connect key")
        readApModeInfo(connectKey, currentSsid, apOrDirect)
    }

    override suspend fun insufficientCacheSpace() {
        val mac = deviceDb.readPrimaryDeviceSync()?.mac ?: return Timber.d("not paired")
        // When no connect key is found, the call is skipped and "not connect" is logged.
        findConnectKey(mac, 11)?.run {
            devicePool.insufficientCacheSpace(this)
        } ?: Timber.d("not connect")
    }

    override suspend fun kmSwitchBackToServer() {
        val mac = deviceDb.readPrimaryDeviceSync()?.mac ?: return Timber.d("not paired")
        val connectKey = findConnectKey(mac, 13) ?: return e(Tags.HostManager, "missing connect key")
        devicePool.sendKmSwitchBackToServer(connectKey)
    }
}
