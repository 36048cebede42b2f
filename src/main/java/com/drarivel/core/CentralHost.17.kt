package com.drarivel.core

import D7.B_2
import android.content.Context
import android.content.Intent
import registry.e_2
import com.drarivel.fusion.PxigoApplication
import com.drarivel.fusion.UiStateModel
import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.core.IHost
import com.taldalio.core.IHostSupport
import com.taldalio.core.TaskScheduler
import com.taldalio.core.bluetooth.ConnectionProperty
import com.taldalio.core.bluetooth.DisconnectInfo
import com.taldalio.core.bluetooth.EmitSource
import com.taldalio.core.bluetooth.ILeEvent
import com.taldalio.core.bluetooth.ILeTaskCallbackMain
import com.taldalio.core.bluetooth.ILeTaskCallbackMessage
import com.taldalio.core.utility.PreferenceUtility
import com.taldalio.devicedb.IDeviceDb
import com.taldalio.devstub.CheckConnectivityScenario
import com.taldalio.network.INetModeCallback
import com.taldalio.network.NetControlState
import com.taldalio.network.NetModeHelper
import com.taldalio.tasks.pcExtendMonitor.ExtendIdle
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.UUID

/**
 * Receives Bluetooth, network-mode and host events and turns them into UI state updates and device
 * actions. Most event work is queued on deviceScheduler or launched in controllerScope rather than
 * run inline.
 */
class CentralHost : ILeTaskCallbackMessage,
    ILeTaskCallbackMain,
    ILeEvent,
    INetModeCallback,
    IHost,
    IHostSupport {

    private var controlChannel: SendChannel<Any>? = null
    private lateinit var controllerScope: CoroutineScope
    private lateinit var uiStateModel: UiStateModel
    private val deviceDb: IDeviceDb
    private val applicationContext: Context
    private val preferenceUtility: PreferenceUtility

    private var _connectDeviceList: List<UUID>? = null
    private val deviceScheduler: TaskScheduler

    val netModeHelper: NetModeHelper<PxigoService>

    override fun onApModeAlreadyConnected(ssid: String) {
        // The callback goes to the main thread. The net control state is updated afterwards,
        // outside that block.
        controllerScope.launch(
            Dispatchers.Default + B_2.e() + CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() },
        ) {
            withContext(Dispatchers.Main) {
                onApModeAlreadyConnectedUpdate(this@CentralHost)
            }
            uiStateModel.updateNetControlState(NetControlState.Ap)
        }
    }

    override suspend fun onApModeOperationFail(
        connectKey: ConnectKey,
        failCode: Int,
    ) {
        d(Tags.HostManager, "onApModeOperationFail: $failCode")
        controllerScope.launch(B_2.e()) {
            // The state is set to Idle first, then the device is returned to the default network.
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
            // A null connectFlag means the caller gave no state, so the main connection flag is
            // read instead.
            val currentState = connectFlag ?: getMainConnectFlag()

            with(uiStateModel) {
                e_2.a.c("UISteps@!")
                e_2.a.d("PairedRecord")
                updateDeviceList(deviceList)
                // Runs after updateDeviceList so the connected list is built against the freshly
                // read device list.
                updateConnectDeviceList(deviceList, _connectDeviceList, currentState)
            }

            // Anything other than true, including a null main flag, counts as a disconnect and
            // clears the extend session state.
            when (currentState) {
                true -> {} // Connection success
                else -> {
                    preferenceUtility.clipboardDataFromPc = ""
                    preferenceUtility.extendPause = false
                    // Clears the stored session id along with the pause flag and clipboard data,
                    // so a later connection does not resume the old extend session.
                    preferenceUtility.setExtendSessionUuid(UUID(0, 0))
                    (applicationContext as PxigoApplication).extendViewModel.value?.setExtendState(
                        ExtendIdle()
                    )
                    
                    // Stop the extend monitor via broadcast
                    val stopIntent = Intent("com.taldalio.tasks.pcExtendMonitor.ACTION_STOP_EXTEND")
                    (applicationContext as PxigoApplication).sendBroadcast(stopIntent)
                    // Runs last, after the local extend state has been reset and the monitor told
                    // to stop.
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
        deviceScheduler.runActionAsync(
            "onHandshakeComplete",
            onHandshakeCompleteAction(
                connectKey,
                this@CentralHost,
                accessToken,
                deviceName,
                serverName,
                connectionProperty,
            ),
        )
    }

    override fun onLeAdapterOff() {
        d(Tags.HostManager, "onLeAdapterOff")
        // The flag is updated at once. The slower adapter-off action is queued for later.
        uiStateModel.updateIsBluetoothEnabled(false)
        controllerScope.launch(B_2.e()) {
            deviceScheduler.runActionAsync(
                "onLeAdapterOff",
                onLeAdapterOffAction(this@CentralHost),
            )
        }
    }

    override fun onLeAdapterOn() {
        d(Tags.HostManager, "onLeAdapterOn")
        // The flag is set before the primary device load is launched, so the UI shows the adapter
        // as on while loading runs.
        uiStateModel.updateIsBluetoothEnabled(true)

        // Load the primary device
        controllerScope.launch(B_2.e()) {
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
        deviceScheduler.runActionAsync(
            "onLeConnect",
            onLeConnectAction(connectionProperty, connectKey, this@CentralHost),
        )
    }

    override suspend fun onLeDisconnect(
        connectKey: ConnectKey,
        connectionProperty: ConnectionProperty,
        info: DisconnectInfo,
        restart: Boolean,
    ) {
        deviceScheduler.runActionAsync(
            "onLeDisconnect",
            onLeDisconnectAction(connectKey, this@CentralHost, connectionProperty, info),
        )
    }

    override suspend fun onNetworkChange(
        connectKey: ConnectKey,
        port: Int,
        extendPort: Int,
    ) {
        deviceScheduler.runActionAsync("onNetworkChange") {
            // The ports are saved before the channel check, so they persist even when no control
            // channel is set and the server IP check is skipped.
            preferenceUtility.port = port
            preferenceUtility.setExtendPort(extendPort)
            val mode = netModeHelper.queryNetworkMode(connectKey)

            val channel = controlChannel ?: return@runActionAsync
            val completion = B_2.b()
            channel.send(
                CmmCheckServerIp(
                    connectKey,
                    CheckConnectivityScenario.ServerIpChange,
                    mode.netType,
                    port,
                    completion,
                ),
            )

            completion.p()
        }
    }

    override suspend fun onNotifyProjectionShouldStop(
        connectKey: ConnectKey,
        jobStatus: Int,
        projectionStatus: Int,
    ) {
        controllerScope.launch(B_2.e()) {
            onNotifyProjectionShouldStopAction(
                projectionStatus,
                this@CentralHost,
                connectKey,
                jobStatus,
            )
        }
    }

    override suspend fun onReceiveActivateFromPc(
        connectKey: ConnectKey,
        dongleName: String,
        serverName: String,
        source: String,
    ) {
        controllerScope.launch(B_2.e()) {
            onReceiveActivateFromPcAction(connectKey, dongleName, serverName, source, this@CentralHost)
        }
    }
}
