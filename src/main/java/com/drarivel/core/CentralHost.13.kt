package com.drarivel.core

import com.taldalio.common.Tags
import com.taldalio.common.e
import com.taldalio.common.w
import com.taldalio.core.DevicePool
import com.taldalio.core.IHost
import com.taldalio.core.IHostSupport
import com.taldalio.core.bluetooth.ILeEvent
import com.taldalio.core.bluetooth.ILeTaskCallbackMain
import com.taldalio.core.bluetooth.ILeTaskCallbackMessage
import com.taldalio.core.utility.PreferenceUtility
import com.taldalio.devicedb.IDeviceDb
import com.taldalio.devstub.GoModuleInfoOk
import com.taldalio.network.INetModeCallback
import com.taldalio.tasks.pcExtendMonitor.PcExtendMonitor
import android.content.Context
import android.content.Intent
import registry.e_2
import D7.B_2
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger

/**
 * Each ask* call launches its work on controllerScope and returns without waiting for it; failures
 * are only logged by the handler attached to each launch.
 */
class CentralHost : IHost, ILeTaskCallbackMessage, ILeTaskCallbackMain, ILeEvent, INetModeCallback,
    IHostSupport {

    // === Dependencies ===
    val applicationContext: Context
    private val pcExtendMonitorCallback: PcExtendMonitorCallback

    // === PC Extend ===
    var pcExtendMonitorHelper: PcExtendMonitor<PxigoService>? = null

    /**
     * Must be assigned before any ask* method runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var controllerScope: CoroutineScope
    /**
     * Incremented once per resume attempt, so every started extend task gets a new id.
     */
    private val taskSerial: AtomicInteger

    // === Controller dependencies ===
    val preferenceUtility: PreferenceUtility
    val devicePool: DevicePool
    val deviceDb: IDeviceDb
    val goService: PxigoService

    /**
     * Pause sets the flag and cancels receiving without checking pairing or handshake, so it works
     * while disconnected.
     */
    override fun askPausePcExtend() {
        controllerScope.launch(
            Dispatchers.Default.plus(B_2.e())
                .plus(CoroutineExceptionHandler { _, throwable ->
                    e(Tags.HostManager, "coroutine error: $throwable")
                })
        ) {

            // cache pause state
            preferenceUtility.setExtendPause(true)

            // The monitor is built on first use and cached, so pause and resume act on the same
            // instance.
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

    /**
     * Being suspend does not make the caller wait: this returns as soon as the coroutine is
     * launched.
     */
    override suspend fun askPcExtendMonitor() {
        controllerScope.launch(
            Dispatchers.Default.plus(B_2.e())
                .plus(CoroutineExceptionHandler { _, throwable ->
                    e(Tags.HostManager, "coroutine error: $throwable")
                })
        ) {

            val device = deviceDb.readPrimaryDeviceSync()

            // return if device null
            if (device == null) {
                e_2.a.d("not paired")
                return@launch
            }

            // ask only when the handshake is complete
            if (isHandshakeComplete(device.mac)) {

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
                e_2.a.d("not connect")
            }
        }
    }

    override suspend fun askResumePcExtend() {
        controllerScope.launch(
            Dispatchers.Default.plus(B_2.e())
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

            // The task id is drawn before this check, so an attempt that stops here still uses up
            // a serial number.
            val device = deviceDb.readPrimaryDeviceSync()

            // return if device null
            if (device == null) {
                e_2.a.d("not paired")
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
                        // Runs only when createModuleInfo returns a GoModuleInfoOk; any other
                        // result logs a warning and skips the broadcast.
                        monitor.startTaskExtendPcMonitor(
                            taskId = taskId,
                            connectKey = connectKey,
                            moduleInfoOk = it
                        )
                        // Sent only after the monitor task has been started for this connect key.
                        Intent("com.taldalio.pxigo.ACTION_START_EXTEND_ACTIVITY").also { intent ->
                            applicationContext.sendBroadcast(intent)
                        }
                    } ?: w(Tags.HostManager, "module info null")

                } else {
                    e(Tags.HostManager, "missing connect key")
                }

            } else {
                e_2.a.d("not connect")
            }
        }
    }

    /**
     * The pause flag is cleared first, so it is reset even when no device is paired.
     */
    override fun askStopPcExtend() {
        controllerScope.launch(
            Dispatchers.Default.plus(B_2.e())
                .plus(CoroutineExceptionHandler { _, throwable ->
                    e(Tags.HostManager, "coroutine error: $throwable")
                })
        ) {

            // cache pause state
            preferenceUtility.setExtendPause(false)

            // read primary device
            val device = deviceDb.readPrimaryDeviceSync()

            // return if device null
            if (device == null) {
                e_2.a.d("not paired")
                return@launch
            }

            // stop only when the handshake is complete
            if (isHandshakeComplete(device.mac)) {

                val connectKey = findConnectKey(device.mac, 15)
                if (connectKey != null) {
                    devicePool.sendAskStopPcExtend(connectKey, preferenceUtility.extendSessionUuid)
                    // Cleared only after the stop request has been sent with the current session
                    // id; if no connect key is found, the old id is kept.
                    preferenceUtility.extendSessionUuid = UUID(0L, 0L)
                } else {
                    e(Tags.HostManager, "missing connect key")
                }

            } else {
                e_2.a.d("not connect")
            }
        }
    }
}
