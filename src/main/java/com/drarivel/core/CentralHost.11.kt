package com.drarivel.core

import compose.ComposeDialogHelper
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.drarivel.fusion.UiStateModel
import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags
import com.taldalio.common.getUUID
import com.taldalio.common.d
import com.taldalio.common.e
import com.taldalio.common.i
import com.taldalio.core.DevicePool
import com.taldalio.core.HostDevicePool
import com.taldalio.core.IHost
import com.taldalio.core.IHostSupport
import com.taldalio.core.TaskScheduler
import com.taldalio.core.bluetooth.ILeEvent
import com.taldalio.core.bluetooth.ILeTaskCallbackMain
import com.taldalio.core.bluetooth.ILeTaskCallbackMessage
import com.taldalio.core.bluetooth.PairResponse
import com.taldalio.devicedb.DeviceInfo
import com.taldalio.devicedb.IDeviceDb
import com.taldalio.devicedb.marshal
import com.taldalio.devstub.NetworkProfile
import com.taldalio.devstub.RecordTag
import com.taldalio.display_mirror.MirrorEvent
import com.taldalio.network.INetModeCallback
import com.taldalio.network.NetHelperPool
import com.taldalio.network.NetModeHelper
import com.taldalio.network.NetworkChangeResult
import com.taldalio.support.extractParcelableExtra
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.util.UUID

class CentralHost(override val applicationContext: Context) : IHost,
    ILeTaskCallbackMessage, ILeTaskCallbackMain, ILeEvent, INetModeCallback,
    IHostSupport {
    override val deviceDb: IDeviceDb = IDeviceDb.getInstance(applicationContext)
    override val deviceScheduler: TaskScheduler = TaskSchedulerFactory.newInstance("Device Interop")
    override val devicePool: DevicePool = DevicePool(this, deviceScheduler)
    override val netHelperPool: NetHelperPool<PxigoService> = NetHelperPool(PxigoService, this)
    override val hostDevicePool: HostDevicePool = HostDevicePool(devicePool, netHelperPool, deviceDb)
    private var controlChannel: ProducerScope<Any>? = null
    private var _connectFlag = false
    /**
     * This must be assigned before any connect or disconnect report, or setConnectFlag throws on
     * first access.
     */
    lateinit var _connectDeviceList: MutableList<UUID>
    private var connectResultPendingIntent: PendingIntent? = null
    override val netModeHelper: NetModeHelper<PxigoService> = NetModeHelper(
        PxigoService::class,
        this
    )
    /**
     * This must be assigned before any report runs. Every report path writes to it.
     */
    lateinit var uiStateModel: UiStateModel


    private suspend fun reportConnectStatusPrimaryConnect() {
        d(Tags.ResponseChannel, "reportConnectStatusPrimaryConnect")
        // The flag must be set before building the connected list, so the list already holds the
        // primary device's UUID.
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
        // Clearing through setConnectFlag first means the list passed below is always empty for a
        // disconnect.
        setConnectFlag(false)
        uiStateModel.updateConnectFlag(_connectFlag)
        uiStateModel.updateSocketStateReport(false)
        uiStateModel.updateStartScanCheck(false)

        val deviceInfoList = deviceDb.readDeviceInfoListSync()
        ComposeDialogHelper.logWithCount("reportConnectStatusPrimaryDisconnect, ", deviceInfoList.size, Tags.ResponseChannel)
        uiStateModel.updateDeviceList(deviceInfoList)
        Timber.tag("UISteps@!")
            .d("BLE_disconnected")

        uiStateModel.updateConnectDeviceList(deviceInfoList, _connectDeviceList, false)
    }


    private suspend fun reportNetworkChangeResult(connectKey: ConnectKey, isReachable: Boolean, tokenLog: String) {
        val report = if (isReachable) NetworkChangeResult.Ok else NetworkChangeResult.Fail
        // The work is queued on deviceScheduler, so this returns before the device or UI sees the
        // result.
        deviceScheduler.runActionAsync("[$tokenLog] network change, $report") {
            // inform controlled device
            val device = hostDevicePool.getDevice(getUUID(connectKey), "reportNetworkChangeResult")
            // With no device in the pool, the UI state is still updated but nothing is sent to a
            // device.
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
        // The pending intent is cleared before sending, so each registered intent gets at most one
        // result. Later calls do nothing until a new one is set.
        val pendingIntent = connectResultPendingIntent
        if (pendingIntent != null) {
            connectResultPendingIntent = null
            val bundle = Bundle()
            bundle.putParcelable("com.taldalio.pxigo.BUNDLE_KEY_CONNECT_RESULT", connectResult)
            if (deviceInfo != null) {
                val deviceInfoFinal: com.taldalio.devicedb.DeviceInfo = deviceInfo
                bundle.putParcelable("com.taldalio.pxigo.BUNDLE_KEY_DEVICE_INFO", marshal(deviceInfoFinal))
            }
            val intent = Intent()
            intent.putExtra("com.taldalio.pxigo.extra_key_bundle", bundle)
            // The bundle is attached as a fill-in intent, nested under one extra key. Device info
            // is included only when the caller passed it.
            pendingIntent.send(applicationContext, 461, intent)
        }
    }

    private suspend fun retrieveNetworkProfile(
        cKey: ConnectKey,
    ): NetworkProfile {

        val queryResult = netModeHelper.queryNetworkMode(cKey)
        val netHelper = netHelperPool.netHelper(cKey)
        // A missing net helper gives an empty address list instead of failing the profile.
        val listAddress = netHelper?.retrieveAddressPack() ?: listOf()
        return NetworkProfile(queryResult.netType, listAddress)
    }

    private suspend fun screenMirrorReport(cKey: ConnectKey, bundle: Bundle) {
        val event = extractParcelableExtra(
            bundle, "BUNDLE_KEY_MIRROR_EVENT",
            MirrorEvent::class.java
        )
        // A bundle without a mirror event is logged and dropped.
        if (event == null) {
            e(Tags.HostManager, "mirror state error")
            return
        }
        // If no control channel is open, the event is discarded without any log.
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

    /**
     * The primary device is read on Dispatchers.Default. On connect its UUID is appended. On
     * disconnect, or when no primary device is stored, the list is emptied.
     */
    private suspend fun setConnectFlag(flag: Boolean) {
        _connectFlag = flag
        val primaryDevice = withContext(Dispatchers.Default) {
            deviceDb.readPrimaryDeviceSync()
        }
        if (primaryDevice != null) {
            if (_connectFlag) {
                _connectDeviceList.add(com.taldalio.devicedb.UUID(primaryDevice))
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


    /**
     * This holds only the latest tag. The setter logs each old-to-new change.
     */
    private var netTagHolder: RecordTag? = null
    private fun setNetTagHolder(value: RecordTag) {
        val old = netTagHolder
        netTagHolder = value
        d(Tags.HostManager, "net tag: [$old] -> [$value]")
    }

}
