package com.drarivel.core

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import com.drarivel.fusion.NotificationMessage
import com.drarivel.fusion.NotificationProxy
import com.drarivel.fusion.UiStateModel
import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.e
import com.taldalio.common.getUUID
import com.taldalio.common.macAddressToUuid
import com.taldalio.common.w
import com.taldalio.core.HostDevicePool
import com.taldalio.core.IHost
import com.taldalio.core.IHostSupport
import com.taldalio.core.TaskScheduler
import com.taldalio.core.bluetooth.ILeEvent
import com.taldalio.core.bluetooth.ILeTaskCallbackMain
import com.taldalio.core.bluetooth.ILeTaskCallbackMessage
import com.taldalio.core.utility.PreferenceUtility
import com.taldalio.devicedb.DeviceInfo
import com.taldalio.devicedb.IDeviceDb
import com.taldalio.devstub.CheckConnectivityScenario
import com.taldalio.devstub.NetType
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
import com.taldalio.log_utils.LogFilter
import com.taldalio.network.INetModeCallback
import com.taldalio.network.NetworkReport
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// 這個類別是核心類別，負責處理來自設備的各種事件，並根據事件更新裝置狀態和介面資料。
class CentralHost (private val goService: PxigoService): IHost,
    ILeTaskCallbackMessage,
    ILeTaskCallbackMain,
    ILeEvent,
    INetModeCallback,
    IHostSupport
{
    // 定義一個CoroutineScope，用於管理非同步任務的生命週期
    private lateinit var controllerScope: CoroutineScope
    // 定義一個UiStateModel，用於更新介面狀態
    private lateinit var uiStateModel: UiStateModel
    // 定義一個NotificationProxy，用於發送通知
    private val notificationProxy: NotificationProxy = NotificationProxy.instance()
    // 定義一個IDeviceDb，用於存取資料庫
    private val deviceDb: IDeviceDb = DeviceDb.instance()
    // 定義一個PreferenceUtility，用於讀取偏好設定
    private val preferenceUtility: PreferenceUtility = PreferenceUtility.instance()
    // 定義一個TaskScheduler，用於排程設備相關的任務
    private val deviceScheduler: TaskScheduler = Host.instance().deviceScheduler
    // 定義一個HostDevicePool，用於管理所有裝置的連接
    private val hostDevicePool: HostDevicePool = Host.instance().devicePool

    // 處理「設備發現」事件：先停用目前的主要裝置，再連接新發現的裝置
    @SuppressLint("MissingPermission")
    private suspend fun notifyDeviceFound(device: BluetoothDevice, phoneName: String, rssi: Int) {
        d(Tags.HostManager, "notify device, [${LogFilter.hideMac(device.address)}]")
        goService.promoteForeground()

        // The primary lookup and the switch happen inside this scheduled action, while
        // promoteForeground above runs before the action is handed to the scheduler.
        deviceScheduler.runActionAsync("notifyDeviceFound, [${LogFilter.hideMac(device.address)}]") {
            val deviceDb = deviceDb
            val primaryDevice: DeviceInfo? = deviceDb.readPrimaryDeviceSync()
            // hideMac is applied to the whole DeviceInfo text, so the MAC is masked wherever it
            // appears in this log line.
            d(Tags.HostManager, "current primary: ${LogFilter.hideMac(primaryDevice.toString())}")
            // With no primary recorded, the found device is connected straight away.
            if (primaryDevice == null) {
                connectNewDevice(device)
            }
            else {
                // The pool is keyed by UUID, so the primary's stored MAC is converted with
                // macAddressToUuid before the lookup.
                val hostDevice = hostDevicePool.getDevice(connectKey = primaryDevice.mac.macAddressToUuid(), "notifyDeviceFound1")
                // A primary recorded in the database but absent from the pool has nothing to
                // deactivate, so no disconnect is reported for it.
                if (hostDevice == null) {
                    connectNewDevice(device)
                }
                else {
                    // The old primary is deactivated and waited on before the disconnect is
                    // reported and the new device is connected, so the new connection starts only
                    // after that deactivation returns.
                    hostDevice.deactivateAndWait()
                    reportConnectStatusPrimaryDisconnect()
                    connectNewDevice(device)
                }
            }
        }
    }

    private suspend fun notifyNetworkModeUpdate(connectKey: ConnectKey) {
        val networkInformation = prepareNetworkInformation(connectKey)
        // If no host device is registered for this key, the update is dropped, though the network
        // information has already been prepared.
        val hostDevice = hostDevicePool.getDevice(connectKey = connectKey.getUUID(), "notifyNetworkModeUpdate")
        hostDevice?.notifyMirrorServiceNetworkModeUpdate(networkInformation)
    }

    private suspend fun notifyNetworkUpdate(report: NetworkReport) {
        // If no host device is registered for the report's key, the report is dropped.
        val hostDevice = hostDevicePool.getDevice(connectKey = report.connectKey.getUUID(), "notifyNetworkUpdate")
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
        // Events whose key has no host device in the pool are dropped without a log line.
        val hostDevice = hostDevicePool.getDevice(connectKey = msg.connectKey.getUUID(), "onCmmMirrorEvent")
        hostDevice?.onMirrorEvent(connectKey = msg.connectKey, event = msg.event) { _, event ->
            when (event) {
                is MirrorEventSessionInit -> {
                    d(Tags.HostManager, "mirror event: $event")
                }

                is MirrorEventStart -> {
                    d(Tags.HostManager, "mirror event: $event")
                    // Brightness is changed only when projection is 0, set to scan mode when
                    // mirroring starts and back to live mode when it stops. Any other value leaves
                    // brightness alone.
                    if (preferenceUtility.projection == 0) {
                        // This runs in its own coroutine on Dispatchers.Default with its own
                        // handler, so a failing brightness call is only logged and the event
                        // callback does not wait for it.
                        controllerScope.launch(Dispatchers.Default + CoroutineExceptionHandler { _, throwable ->
                            e(Tags.HostManager, "brightness update failed: $throwable")
                        }) {
                            BrightnessControl.setAdjustBrightness(ENUM.BrightnessSlider.scanMode)
                        }
                    }
                }

                is MirrorEventHintIM -> {
                    d(Tags.HostManager, "mirror event: $event")
                    uiStateModel.updateReportMirrorStart(true)
                }

                is MirrorEventStop -> {
                    d(Tags.HostManager, "mirror event: $event")
                    // Stop clears both the mirror-start flag that MirrorEventHintIM sets and the
                    // start-scan check.
                    uiStateModel.updateReportMirrorStart(false)
                    uiStateModel.updateStartScanCheck(false)
                    if (preferenceUtility.projection == 0) {
                        controllerScope.launch(Dispatchers.Default + CoroutineExceptionHandler { _, throwable ->
                            e(Tags.HostManager, "brightness update failed: $throwable")
                        }) {
                            BrightnessControl.setAdjustBrightness(ENUM.BrightnessSlider.liveMode)
                        }
                    }else{
                        d(Tags.HostManager, "virtual, not need to reset brightness" )
                    }
                }

                is MirrorEventConnectFail -> {
                    d(Tags.HostManager, "mirror event: $event")
                    // 只有 triggerType 0 會發送通知
                    if (event.triggerType == 0) {
                        notificationProxy.sendNotification(NotificationMessage.ServerNotAlive)
                    }
                }

                is MirrorEventReject -> {
                    d(Tags.HostManager, "mirror event: $event")
                    e(Tags.HostManager, "mirror connection reject")
                    // Each reject variant sends its own ReportStopStreaming notification, so the
                    // user-facing cause differs per variant.
                    notificationProxy.sendNotification(NotificationMessage.ReportStopStreaming1)
                }

                is MirrorEventRejectHardwareNotReady -> {
                    d(Tags.HostManager, "mirror event: $event")
                    e(Tags.HostManager, "mirror connection reject - HardwareNotReady")
                    notificationProxy.sendNotification(NotificationMessage.ReportStopStreaming2)
                }

                is MirrorEventRejectVirtualCamNotReady -> {
                    d(Tags.HostManager, "mirror event: $event")
                    e(Tags.HostManager, "mirror connection reject- VirtualCamNotReady")
                    notificationProxy.sendNotification(NotificationMessage.ReportStopStreaming3)
                }

                is MirrorEventRejectHAndVBothNotReady -> {
                    d(Tags.HostManager, "mirror event: $event")
                    e(Tags.HostManager, "mirror connection reject - HAndVBothNotReady")
                    notificationProxy.sendNotification(NotificationMessage.ReportStopStreaming4)
                }

                is MirrorEventManualStop -> {
                    d(Tags.HostManager, "mirror event: $event")
                }

                is MirrorEventDisplayResize -> {
                    d(Tags.HostManager, "mirror event: $event")
                    w(Tags.HostManager, "DisplayResize")
                }
            }
        }
    }
    //===================== Mirror End =======================================================================
}
