package com.drarivel.core

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import androidx.lifecycle.lifecycleScope
import com.drarivel.fusion.NotificationMessage
import com.drarivel.fusion.NotificationProxy
import com.drarivel.fusion.ProgressInfo
import com.drarivel.fusion.R
import com.taldalio.common.ConnectKey
import com.taldalio.common.DateFormats
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.w
import com.taldalio.core.IHost
import com.taldalio.core.IHostSupport
import com.taldalio.core.bluetooth.ILeEvent
import com.taldalio.core.bluetooth.ILeTaskCallbackMain
import com.taldalio.core.bluetooth.ILeTaskCallbackMessage
import com.taldalio.devicedb.DeviceInfo
import com.taldalio.devicedb.IDeviceDb
import com.taldalio.devstub.GoModuleInfoOk
import com.taldalio.fshelper.InsufficientCacheSpace
import com.taldalio.fshelper.ReadyToTransfer
import com.taldalio.fshelper.SomeFileCopyFail
import com.taldalio.fshelper.SourceTaskType
import com.taldalio.fshelper.TaskPrepareResult
import com.taldalio.fshelper.TaskSummary
import com.taldalio.fshelper.TransferTaskHelper
import com.taldalio.fshelper.extractTaskSummary
import com.taldalio.network.INetModeCallback
import com.taldalio.network.OnComplete
import com.taldalio.network.ServerNotAlive
import com.taldalio.network.TaskResult
import com.taldalio.tasks.DataShare
import com.taldalio.tasks.IClipboardDataCallback
import com.taldalio.tasks.SocketTaskGetPcClipboard
import com.taldalio.tasks.runTask
import registry.Registry
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Date
import java.util.concurrent.atomic.AtomicInteger

/**
 * Host that runs transfer and clipboard tasks, and receives BLE and network-mode callbacks.
 */
class CentralHost(private val serviceContext: PxigoService, callback: IHostCallback) : IHost,
    ILeTaskCallbackMessage, ILeTaskCallbackMain, ILeEvent, INetModeCallback, IHostSupport {

    private lateinit var applicationContext: Context

    private lateinit var progressInfo: ProgressInfo

    private var shareHelper: DataShare<PxigoService>? = null
    private lateinit var goService: PxigoService
    private lateinit var deviceDb: IDeviceDb
    private lateinit var notificationProxy: NotificationProxy
    private lateinit var taskSerial: AtomicInteger
    private lateinit var dataShareCallback: CentralHostDataShareCallback1

    override suspend fun runTransferTask(
        connectKey: ConnectKey,
        fileToken: String,
        taskJsonUri: Uri,
        taskSummary: TaskSummary
    ) {
        // One DataShare is created on first use and kept in shareHelper, so later transfers reuse
        // it.
        val localShareHelper = shareHelper ?: DataShare(
            goService,
            goService,
            dataShareCallback
        ).also {
            shareHelper = it
        }
        // The serial is taken before the module info check, so a failed lookup still uses up a
        // number.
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
        // Millisecond timestamp of 17 digits, so titles made in different milliseconds differ.
        val timePostfix = DateFormats.FORMAT_yyyyMMddHHmmssSSS.format(Date())
        val title = "files-${timePostfix}"
        // Turns the prepareTransfer callback into a suspend point; the await below resumes only
        // once the callback completes it.
        val channel = CompletableDeferred<TaskPrepareResult>()
        val storageDirectory = applicationContext.getString(R.string.storage_directory)
        TransferTaskHelper.prepareTransfer(
            goService,
            storageDirectory,
            SourceTaskType.Internal,
            uriList.size,
            { uriList[it] },
            title, progressInfo, { result ->
                channel.complete(result)
            }
        )
        val result = channel.await()
        when (result) {
            is ReadyToTransfer -> {
                val taskJsonUri = result.taskJsonUri
                // Each lookup returns without a notification if it yields null, so a prepared task
                // can be dropped silently.
                val deviceInfo = deviceDb.readPrimaryDeviceSync() ?: return
                val connectKey = findConnectKey(deviceInfo.mac, 34) ?: return
                // The TaskSummary read from the task JSON, passed on as the task summary.
                val moduleInfo = extractTaskSummary(serviceContext, taskJsonUri) ?: return
                val fileToken = allocateFileToken(connectKey) ?: return
                runTransferTask(connectKey, fileToken, taskJsonUri, moduleInfo)
            }

            is SomeFileCopyFail -> {
                Registry.token.e("some file copy fail")
                notificationProxy.sendNotification(NotificationMessage.SomeFileCopyFail)
            }

            is InsufficientCacheSpace -> {
                Registry.token.e("insufficient cache space")
                notificationProxy.sendNotification(NotificationMessage.InsufficientCacheSpace)
                // Runs after the notification is sent.
                insufficientCacheSpace()
            }
        }
    }

    override suspend fun startTaskGetPcClipboard(connectKey: ConnectKey) {
        val imp = object : IClipboardDataCallback {
            override suspend fun onReceiveClipboardData(
                serial: Int,
                clipboardData: String
            ) {
                // Clipboard access is on Main; only the write below is moved to IO.
                withContext(Dispatchers.Main) {
                    val clipboardManager =
                        serviceContext.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager

                    val clipItem =
                        clipboardManager?.primaryClip?.getItemAt(0)
                    // Skips the write when the first clip item already holds the same text. An
                    // empty or missing clip gives null, which never matches, so the data is
                    // written.
                    if (clipItem?.text?.toString() == clipboardData) {
                        d(Tags.HostManager, "same")
                    } else {
                        withContext(Dispatchers.IO) {
                            clipboardManager?.setPrimaryClip(
                                ClipData.newPlainText(
                                    "clipboard",
                                    clipboardData
                                )
                            )
                        }
                    }
                }
            }
        }

        val getPcClipboard =
            SocketTaskGetPcClipboard(taskSerial.incrementAndGet(), imp)
        (createModuleInfo(connectKey, "") as? GoModuleInfoOk)?.let { moduleInfo ->
            val notification = goService.lifecycleScope

            val result = runTask(
                getPcClipboard,
                notification,
                serviceContext,
                connectKey,
                moduleInfo
            )
            when (result) {
                is OnComplete -> {
                    notificationProxy.sendNotification(NotificationMessage.GetPcClipboardEnd)
                }

                is ServerNotAlive -> {
                    // Passes the result's cancelFlag on with the key that failed.
                    onServerNotAlive(connectKey, result.cancelFlag)
                }
            }
        } ?: let {
            // Returns early, so the completion logs below are skipped.
            w(Tags.HostManager, "module info null")
            return
        }

        // Also reached after ServerNotAlive or any other result, not only OnComplete.
        d(Tags.HostManager, "complete")
        Registry.token.tag("CopyTx@-")
        Registry.token.d("receive clipboard")
    }

}
