package com.drarivel.core

import D7.B_2

import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings

import androidx.lifecycle.lifecycleScope

import registry.e_2

import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags.HostManager
import com.taldalio.common.d
import com.taldalio.common.i
import com.taldalio.core.DevicePool
import com.taldalio.core.HostDevicePool
import com.taldalio.core.IHost
import com.taldalio.core.IHostSupport
import com.taldalio.core.bluetooth.BondStatus
import com.taldalio.core.bluetooth.BondStatusInfo
import com.taldalio.core.bluetooth.BondStatusNone
import com.taldalio.core.bluetooth.ILeEvent
import com.taldalio.core.bluetooth.ILeTaskCallbackMain
import com.taldalio.core.bluetooth.ILeTaskCallbackMessage
import com.taldalio.core.bluetooth.RemoveBondHelper
import com.taldalio.core.bluetooth.TransferOperationCancel
import com.taldalio.core.bluetooth.TransferOperationError
import com.taldalio.core.bluetooth.TransferOperationServerFileToken
import com.taldalio.core.bluetooth.findDeviceBondInfo
import com.taldalio.devicedb.IDeviceDb
import com.taldalio.devicedb.UUID
import com.taldalio.devicedb.displayName
import com.taldalio.network.INetModeCallback
import com.taldalio.network.MiscUtils
import com.taldalio.support.extractParcelableExtra
import com.taldalio.tasks.CancelShareDataTask

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.util.Date

class CentralHost : IHost, ILeTaskCallbackMessage, ILeTaskCallbackMain, ILeEvent, INetModeCallback,
        IHostSupport {
    //<editor-fold desc="Fields">
    private lateinit var bluetoothManager: BluetoothManager

    lateinit var deviceDb: IDeviceDb

    lateinit var goService: PxigoService

    /**
     * Holds the running device db check so a second call does not start an overlapping scan while
     * this one is active.
     */
    private var dbCheckJob: Job? = null
    //</editor-fold>

    private suspend fun allocateFileToken(connectKey: ConnectKey): String? =
            when (val r = requestServerFileToken(connectKey)) {
                is TransferOperationCancel -> null
                is TransferOperationError -> null
                is TransferOperationServerFileToken -> r.fileToken
            }

    private fun cancelShareDataResult(intent: Intent) {
        i(HostManager, "ACTION_CANCEL_SHARE_DATA_RESULT")

        // A missing bundle or task ends handling silently, with only the action logged.
        val bundle = intent.extractParcelableExtra("com.taldalio.tasks.EXTRA_KEY_BUNDLE", Bundle::class.java) ?: return
        val task = bundle.extractParcelableExtra(
                "com.taldalio.keys.BUNDLE_KEY_CANCEL_SHARE_TASK", CancelShareDataTask::class.java)
                ?: return
        // A missing status reads as "error".
        val status = bundle.getString("com.taldalio.tasks.keys.BUNDLE_KEY_SHARE_DATA_CANCEL_RESULT", "error")

        d(HostManager, "task, $task, status: $status")
    }

    //screen brightness controller
    private fun changeScreenBrightness(context: Context, brightnessValue: Int) {
        e_2.a.d("changeScreenBrightness: $brightnessValue")

        // Values below 1 are clamped, so 0 or -5 becomes 1.
        val value = if (brightnessValue < 1) 1 else brightnessValue //keep brightness above zero

        // Without write settings permission, the fallback runs on the main thread and does not
        // receive the requested value.
        if (!hasWriteSettingsPermission(context)) {
            controllerScope.launch(Dispatchers.Default + B_2.e() + CoroutineExceptionHandler { _, throwable ->
                throwable.printStackTrace()
            }) {
                withContext(Dispatchers.Main) {
                    changeScreenBrightnessInner(goService)
                }
            }
        } else {
            // Adaptive brightness is turned off first; otherwise the system could override the
            // manual value written next.
            Settings.System.putInt(context.contentResolver, "screen_brightness_mode", 0) //close adaptive brightness
            Settings.System.putInt(context.contentResolver, "screen_brightness", value)
        }
    }


    //handshake incomplete first, skip control
    internal suspend fun checkBrightnessControl(
        connectKey: ConnectKey, mirrorStartOrStop: Boolean,
    ) {
        val macAddress = connectKey.macAddress

        // Without a finished handshake there is no device to ask, so brightness is left unchanged.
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
        // Suspends until the pool calls back with the ap mode info response.
        devicePool.fetchApModeInfo(connectKey) { response: ByteArray ->
            deferred.complete(response)
        }
        val data = deferred.await()

        // An empty response is logged as cancelled but is still passed on below; only null is
        // dropped.
        val cancelled = data == null || data.isEmpty()

        //<editor-fold desc="debug deferred">
        d(
            HostManager,
            "brightness control info process complete ($tag)${if (cancelled) ", cancelled" else ""}"
        )
        //</editor-fold>

        if (data != null) {
            handleBrightnessControl(data, mirrorStartOrStop)
        }
    }

    /**
     * Returns false when there is no primary device record or the pool has no device for its UUID.
     */
    private suspend fun checkTaskMirror(): Boolean {
        val record = deviceDb.readPrimaryDeviceSync() ?: return false
        val uuid = UUID(record)

        val hostDevice = hostDevicePool.getDevice(uuid, "check task mirror") ?: return false

        return hostDevice.queryTaskMirror()
    }

    /**
     * Walks the records due for checking and compares each with its system bond state: a record
     * with bond info has its bond released, a record with no bond is deleted.
     */
    internal fun checkAndClearDeviceDb() {
        if (dbCheckJob?.isActive == true) {
            d(HostManager, "skip check device db")
            return
        }

        dbCheckJob = goService.lifecycleScope.launch(Dispatchers.Default + B_2.e() +
                CoroutineExceptionHandler { _, throwable ->
                    throwable.printStackTrace()
                }) {
            d(HostManager, "check device db begin")

            val list = deviceDb.loadCheckDeleteDeviceList()


            for (db in list) {
                when (val bondResult = bluetoothManager.findDeviceBondInfo(db.mac)) {
                    is BondStatusInfo -> {
                        d(
                            HostManager,
                            "bond status incorrect record ${db.mac}, ${UUID(db)}, ${db.displayName()}"
                        )

                        removeBondHelper.releaseBond(db.mac)
                    }

                    is BondStatusNone -> when (bondResult.status) {
                        BondStatus.None -> {
                            d(
                                HostManager,
                                "remove record ${db.mac}, ${UUID(db)}, ${db.displayName()}"
                            )

                            val uuid = UUID(db)

                            // The record is removed only once the system reports no bond at all
                            // for its mac.
                            deviceDb.removeRecord(uuid)
                        }

                        // An unknown bond status means the adapter is off, so the whole scan stops
                        // and the remaining records wait for the next call.
                        BondStatus.Unknown -> {
                            d(HostManager, "adapter off, stop checking device db")
                            break
                        }
                    }
                }
            }

            d(HostManager, "check device db end")
        }
    }

    lateinit var devicePool: DevicePool

    lateinit var hostDevicePool: HostDevicePool

    private lateinit var removeBondHelper: RemoveBondHelper

    lateinit var controllerScope: CoroutineScope

}
