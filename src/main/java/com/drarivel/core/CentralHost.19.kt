package com.drarivel.core

import D7.B_2
import registry.e_2
import com.drarivel.fusion.NotificationMessage
import com.drarivel.fusion.NotificationProxy
import com.drarivel.fusion.R
import com.drarivel.fusion.UiStateModel
import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.getUUID
import com.taldalio.common.w
import com.taldalio.core.IHost
import com.taldalio.core.IHostSupport
import com.taldalio.core.bluetooth.ILeEvent
import com.taldalio.core.bluetooth.ILeTaskCallbackMain
import com.taldalio.core.bluetooth.ILeTaskCallbackMessage
import com.taldalio.core.utility.PreferenceUtility
import com.taldalio.devstub.GoModuleInfoOk
import com.taldalio.log_utils.LogHelper
import com.taldalio.log_utils.LogTaskSimple
import com.taldalio.network.INetModeCallback
import com.taldalio.network.NetModeHelper
import com.taldalio.tasks.DataSync
import android.annotation.SuppressLint
import android.content.Context
import java.util.Date
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CentralHost(
    private val goService: PxigoService,
    private val applicationContext: Context,
    private val notificationProxy: NotificationProxy,
    private val preferenceUtility: PreferenceUtility,
    private val versionInfo: String,
    private val sourceInfo: String,
    private val logHelper: LogHelper<PxigoService>,
): IHost, ILeEvent, ILeTaskCallbackMessage, ILeTaskCallbackMain, INetModeCallback, IHostSupport {

    // variables
    private val dataSyncCallback = DataSyncCallback()

    /**
     * Starts at 1 and is read with incrementAndGet, so the first file task gets serial 2.
     */
    private val taskSerial = AtomicInteger(1)

    /**
     * Only tags log lines so the start and completion of one clipboard request can be matched; the
     * first id is 1.
     */
    private val debugCounter = AtomicLong(0)

    /**
     * Must be assigned before any callback runs, or access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var uiStateModel: UiStateModel

    /**
     * May still be null when a log file is sent, and is then passed on as null.
     */
    private var phoneUuid: UUID? = null

    private var syncHelper: DataSync<PxigoService>? = null

    /**
     * Must be assigned before any callback, since every handler launches into it.
     */
    private lateinit var controllerScope: CoroutineScope

    private val netModeHelper = NetModeHelper(goService, goService, this)

    companion object {
        private const val MIN_PHONE_VERSION = "1.1.14"
    }

    override suspend fun onReceivePcType(pcType: Int, serverVersion: String) {
        // The handler returns as soon as this is launched, without waiting for the version check.
        controllerScope.launch(B_2.e()) {
            uiStateModel.updatePcType(pcType)

            // This version skips the comparison, so no update notification is ever sent for it.
            if (serverVersion == "1.0.0") {
                d(Tags.HostManager, "debug version")
            } else {
                val compareResult = compareVersion(serverVersion, MIN_PHONE_VERSION)
                d(Tags.HostManager, "test = $compareResult")
                // Only -1 and 1 raise a notification; 0 or any other result is logged.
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

        val logTask = LogTaskSimple(
            version = versionInfo,
            appId = sourceInfo,
            phoneUuid = phoneUuid,
            appName = applicationContext.getString(R.string.app_name),
            authorityFileProvider = applicationContext.getString(R.string.authority_file_provider),
            timeStartToSync = Date().time
        )

        logHelper.sendLogFile(logTask)
    }

    override suspend fun onResponseFwVersion(connectKey: ConnectKey, version: String) {
        d(Tags.HostManager, "response FW version: $version, $connectKey")
        controllerScope.launch(B_2.e()) {
            uiStateModel.updateFirmwareVersion(version)
        }
    }

    override suspend fun onStartTaskGetPcClipboard(connectKey: ConnectKey) {
        val debugId = debugCounter.incrementAndGet()
        d(Tags.HostManager, "onStartTaskGetPcClipboard, $debugId")

        // The handler prints a failure in this launch instead of passing it on.
        controllerScope.launch(B_2.e() + CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() }) {
            val uuid = connectKey.getUUID()

            if (isHostReachable(uuid)) {
                // send to PC only if reachable
                startTaskGetPcClipboard(connectKey)

                d(Tags.HostManager, "onStartTaskGetPcClipboard, $debugId, complete")
                // update UI
                uiStateModel.updateClipboardListUi(true)

                // The clipboard list flag stays true for about one second, then resets.
                delay(1000)
                uiStateModel.updateClipboardListUi(false)
            } else {
                // When the host is not reachable, the clipboard is read on the Main dispatcher
                // instead.
                withContext(Dispatchers.Main) {
                    readClipboardFromPc(this@CentralHost)
                }

                e_2.a.c("CopyTx@-")
                e_2.a.d("receive clipboard")
            }
        }
    }

    override suspend fun onStartTaskReceivePcFile(connectKey: ConnectKey, fileToken: String) {
        d(Tags.HostManager, "onStartTaskReceivePcFile")
        controllerScope.launch(B_2.e() + CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() }) {
            // One DataSync is created on first use and reused by later file tasks.
            var sync = syncHelper
            if (sync == null) {
                sync = DataSync(goService, goService, dataSyncCallback)
                syncHelper = sync
            }

            // The serial is taken before the module check, so a skipped task still uses up a
            // number.
            val serial = taskSerial.incrementAndGet()

            // Anything other than GoModuleInfoOk, including null, ends the task after a warning.
            val moduleInfo = createModuleInfo(connectKey, "") as? GoModuleInfoOk

            if (moduleInfo == null) {
                w(Tags.HostManager, "module info null")
                return@launch
            }

            sync.startTaskReceivePcFile(
                serial = serial,
                connectKey = connectKey,
                queueToken = fileToken,
                storageDir = applicationContext.getString(R.string.storage_directory),
                authorityDocuments = applicationContext.getString(R.string.authority_documents),
                moduleInfo = moduleInfo
            )
        }
    }

    override suspend fun onUpdateApModeInfoNew(connectKey: ConnectKey, open: Boolean, ssid: String, password: String) {
        controllerScope.launch(B_2.e()) {
            // The three values are written one by one, so a reader in between may see a mix of old
            // and new settings.
            preferenceUtility.setPcApSwitch(open)
            preferenceUtility.setSsid(ssid)
            preferenceUtility.setPassword(password)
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

        controllerScope.launch(B_2.e()) {
            // The device index is passed on as the task serial.
            reconnectWithDeviceTask(
                serial = deviceIndex,
                callbackMessage = this@CentralHost
            )
        }
    }
}
