package com.drarivel.core

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.IntentFilter
import android.content.Intent
import android.os.BatteryManager
import android.provider.Settings
import com.drarivel.fusion.UiStateModel
import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.e
import com.taldalio.common.macAddressToUuid
import com.taldalio.core.CreateType
import com.taldalio.core.HostDevicePool
import com.taldalio.core.IHost
import com.taldalio.core.IHostSupport
import com.taldalio.core.NetworkModeKey
import com.taldalio.core.bluetooth.ConnectionProperty
import com.taldalio.core.bluetooth.ConnectionScenario
import com.taldalio.core.bluetooth.EmitSource
import com.taldalio.core.bluetooth.ILeEvent
import com.taldalio.core.bluetooth.ILeTaskCallbackMain
import com.taldalio.core.bluetooth.ILeTaskCallbackMessage
import com.taldalio.core.utility.PreferenceUtility
import com.taldalio.devicedb.IDeviceDb
import com.taldalio.devstub.GoModuleInfoNoToken
import com.taldalio.devstub.GoModuleInfoOk
import com.taldalio.log_utils.LogFilter
import com.taldalio.network.INetModeCallback
import com.taldalio.network.NetControlState
import java.util.Date
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import registry.Registry

class CentralHost(
    val goService: PxigoService,
    private val deviceDb: IDeviceDb,
    private val preferenceUtility: PreferenceUtility,
    private val hostDevicePool: HostDevicePool
) : IHost, ILeTaskCallbackMessage, ILeTaskCallbackMain
    , ILeEvent, INetModeCallback, IHostSupport {

    // Must be assigned before any response handler runs; reading it earlier throws
    // UninitializedPropertyAccessException.
    lateinit var controllerScope: CoroutineScope
    // Must be assigned before an AP close or busy response arrives, for the same reason.
    private lateinit var uiStateModel: UiStateModel
    private var phoneUuid: UUID? = null

    private suspend fun connectNewDevice(device: BluetoothDevice) {
        Registry.d("MSG_START_INIT_PAIRING")

        // A device without an address is skipped silently.
        val macAddress = device.address ?: return
        val hd = hostDevicePool.createDevice(
            macAddressToUuid(macAddress),
            device,
            CreateType.FreshDevice
        )

        if (hd != null) {
            val connectionProperty = ConnectionProperty(
                ConnectionScenario.Pair, EmitSource.InitialConnect, Date()
            )
            // phoneUuid may still be null here and is passed through as is.
            hd.chStartConnection(macAddressToUuid(macAddress), phoneUuid, connectionProperty)
        } else {
            Tags.HostManager.e("create new device error")
        }
    }

    suspend fun createModuleInfo(connectKey: ConnectKey, source: String): Any {
        val deviceToken = deviceDb.loadDeviceAccessToken(connectKey.macAddress)

        // An empty or whitespace-only token returns the no-token form without looking up a network
        // profile.
        if (deviceToken.isEmpty() || deviceToken.isBlank()) {
            return GoModuleInfoNoToken(connectKey)
        }

        val profile = retrieveNetworkProfile(connectKey)
        // Only the exact string "extend" selects the extend port; every other source uses the
        // default port.
        return if (source == "extend") {
            GoModuleInfoOk(connectKey, deviceToken, profile, preferenceUtility.extendPort)
        } else {
            GoModuleInfoOk(connectKey, deviceToken, profile, preferenceUtility.port)
        }
    }

    suspend fun findConnectKey(macAddress: String, source: Int = 0): ConnectKey? {
        val result: ConnectKey?
        val uuid = macAddressToUuid(macAddress)
        // The same source value keys the pool lookup as a string and labels the query text.
        val hd = hostDevicePool.getDevice(uuid, source.toString())

        result = hd?.queryConnectKey("(source=$source)")

        // Null means either the device is not in the pool or it has no connect key. Both cases log
        // the masked MAC.
        if (result == null) {
            Tags.HostManager.e("[${LogFilter.hideMac(macAddress)}] missing connect key, $source")
        }

        return result
    }

    private fun getBatteryPercentage(context: Context): Int {
        val iFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        // Passing a null receiver only returns the last sticky battery intent and registers
        // nothing. The result is null if no battery intent has been broadcast.
        val batteryStatus: Intent? = context.registerReceiver(null, iFilter)

        val level: Int? = batteryStatus?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale: Int? = batteryStatus?.getIntExtra(BatteryManager.EXTRA_SCALE, -1)

        // For example, level 45 with scale 100 gives 0.45, which becomes 45 below. A null intent
        // gives 0.
        val batteryPct = if (scale != null && level != null) level.toDouble() / scale else null

        return batteryPct?.times(100)?.toInt() ?: 0
    }

    suspend fun getMainConnectFlag(): Boolean {
        // With no primary device the flag is false. Any non-zero connectState counts as connected.
        val primaryDevices = deviceDb.readPrimaryDeviceSync() ?: return false

        if (primaryDevices.connectState != 0) {
            return true
        }
        return false
    }

    private fun getScreenBrightness(context: Context): Int {
        Registry.d("getScreenBrightness")

        return Settings.System.getInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS)
    }

    private fun handleApModeResponse(
        connectKey: ConnectKey,
        values: ByteArray,
        currentSsid: String,
        apOrDirect: NetworkModeKey
    ) {
        // Branches are tested top to bottom and the first match wins. Any response needs at least
        // 4 bytes, and an "open" response needs at least 12.
        when (true) {
            (values[0] == 0x05.toByte() && values[1] == 0x10.toByte() && values[2] == 0x10.toByte() && values[3] == 0x01.toByte()) -> {
                Tags.HostManager.d("open")

                // For example, a pcName of "Desk" gives the SSID "PXIGO_Desk".
                val ssid = "PXIGO_" + preferenceUtility.pcName

                var password = ""
                // Bytes 4 to 11 inclusive give exactly 8 characters, one per byte. Bytes 0x00 to
                // 0x7F map to the matching ASCII character.
                for (i in 4..11) {
                    password += values[i].toInt().toChar()
                }

                Tags.HostManager.d("ssid = $ssid, pass = [****], current ssid = [$currentSsid]")
                // The fresh Job detaches this coroutine from controllerScope's job. Cancelling the
                // scope does not stop it, and its failure does not cancel sibling coroutines.
                controllerScope.launch(Job()) {
                    when (apOrDirect) {
                        NetworkModeKey.AP -> {
                            connectNetwork(this@CentralHost, ssid, password, connectKey)
                        }
                        NetworkModeKey.WiFiDirect -> {
                            rebuildNetwork(
                                connectKey,
                                this@CentralHost,
                                preferenceUtility.wifiDirectBssid,
                                ssid,
                                password
                            )
                        }
                    }
                }
            }
            (values[0] == 0x05.toByte() && values[1] == 0x10.toByte() && values[2] == 0x10.toByte() && values[3] == 0x00.toByte()) -> {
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

    private fun handleBrightnessControl(values: ByteArray, mirrorStartOrStop: Boolean) {
        Registry.d("handleBrightnessControl")
        val ctx = goService.applicationContext

        // A matching response needs at least 5 bytes. The logs in the "off" branches read
        // values[12], so those paths need at least 13 bytes.
        when (true) {
            (values[0] == 0x05.toByte() && values[1] == 0x10.toByte() && values[2] == 0x10.toByte()) -> {
                // This logs exceptions thrown inside the permission-request coroutines instead of
                // letting them propagate.
                val handler = CoroutineExceptionHandler { _, exception ->
                    Registry.e("Caught $exception")
                }

                // A start dims the screen and a stop restores it. The value saved on start is the
                // one restored on stop.
                if (mirrorStartOrStop) {
                    Registry.d("mirror start")
                    if (values[4] == 0x01.toByte()) {
                        Registry.d("brightness control on")

                        val canWrite = hasWriteSettingsPermission(ctx)

                        when (canWrite) {
                            false -> {
                                // Without write permission, brightness is left unchanged on this
                                // call. The coroutine only waits for the permission result.
                                controllerScope.launch(
                                    Dispatchers.Default +
                                            Job() +
                                            handler
                                ) {
                                    withContext(Dispatchers.Main) {
                                        // This suspends until the callback resumes it. A second
                                        // resume on the same continuation throws
                                        // IllegalStateException.
                                        suspendCoroutine<IResult> { continuation ->
                                            Registry.d("goPrepareGoPermission")
                                            TextUtils.goPrepareGoPermission(
                                                this@CentralHost,
                                                object : INetModeCallback {
                                                    override fun onNetModeMessage(
                                                        result: IResult
                                                    ) {
                                                        Registry.d("goPrepareGoPermission result -> $result")
                                                        continuation.resume(result)
                                                    }
                                                })
                                        }
                                    }
                                }
                            }
                            else -> {
                                // Settings.System.getInt without a default throws
                                // SettingNotFoundException if the setting is absent.
                                val currentBrightnessValue = getScreenBrightness(ctx)

                                // The brightness must be saved before it is changed, otherwise the
                                // stop branch would restore the dimmed value.
                                preferenceUtility.brightnessValue = currentBrightnessValue

                                Registry.d("currentBrightnessValue: $currentBrightnessValue")
                                // Integer division halves the value, for example 200 becomes 100
                                // and 255 becomes 127.
                                changeScreenBrightness(ctx, currentBrightnessValue / 2)
                            }
                        }
                    }
                    else {
                        Registry.d("brightness control off or unexpected value: %s", values[12])
                    }
                }
                else {
                    Registry.d("mirror stop")
                    if (values[4] == 0x01.toByte()) {
                        Registry.d("brightness control on")
                        val canWrite = hasWriteSettingsPermission(ctx)

                        when (canWrite) {
                            false -> {
                                controllerScope.launch(
                                    Dispatchers.Default +
                                            Job() +
                                            handler
                                ) {
                                    withContext(Dispatchers.Main) {
                                        suspendCoroutine<IResult> { continuation ->
                                            Registry.d("goPrepareGoPermission")
                                            TextUtils.goPrepareGoPermission(
                                                this@CentralHost,
                                                object : INetModeCallback {
                                                    override fun onNetModeMessage(
                                                        result: IResult) {
                                                        Registry.d("goPrepareGoPermission result -> $result")
                                                        continuation.resume(result)
                                                    }
                                                })
                                        }
                                    }
                                }
                            }
                            else -> {
                                Registry.d("reset brightness value to origin value: ${preferenceUtility.brightnessValue}")
                                changeScreenBrightness(
                                    ctx,
                                    preferenceUtility.brightnessValue
                                )
                            }
                        }
                    }
                    else {
                        Registry.d("brightness control off or unexpected value: %s", values[12])
                    }
                }

            }
            (values[0] == 0x0F.toByte() || values[0] == 0x0F.toByte()) -> {
                Tags.HostManager.d("-busy-")
            }
            else -> {}
        }

    }

    private fun hasWriteSettingsPermission(ctx: Context) = Settings.System.canWrite(ctx)

}
