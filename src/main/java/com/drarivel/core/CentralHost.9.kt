package com.drarivel.core

import android.content.Context
import com.drarivel.fusion.NotificationMessage
import com.drarivel.fusion.NotificationProxy
import com.drarivel.fusion.R
import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.e
import com.taldalio.common.w
import com.taldalio.core.IHost
import com.taldalio.core.IHostSupport
import com.taldalio.core.bluetooth.ILeEvent
import com.taldalio.core.bluetooth.ILeTaskCallbackMain
import com.taldalio.core.bluetooth.ILeTaskCallbackMessage
import com.taldalio.devicedb.IDeviceDb
import com.taldalio.devstub.CheckConnectivityScenario
import com.taldalio.devstub.NetworkProfile
import com.taldalio.devstub.tag
import com.taldalio.fshelper.DocumentHelper
import com.taldalio.fshelper.StorageTool
import com.taldalio.fshelper.db.IFileRepo
import com.taldalio.log_utils.LogFilter
import com.taldalio.network.INetModeCallback
import com.taldalio.network.NetModeHelper
import com.taldalio.network.NetworkInformationNoData
import com.taldalio.network.NetworkInformationOk
import com.taldalio.tasks.CompleteInfo
import com.taldalio.tasks.OnConnectFail
import com.taldalio.tasks.TaskCompleteResult
import kotlinx.coroutines.CompletableDeferred

class CentralHost(
    private val notificationProxy: NotificationProxy,
    private val deviceDb: IDeviceDb,
    private val fileDb: IFileRepo,
    private val applicationContext: Context,
    private val netModeHelper: NetModeHelper<PxigoService>
): IHost, ILeTaskCallbackMessage, ILeTaskCallbackMain, ILeEvent, IHostSupport, INetModeCallback {

    /**
     * A mismatch between the current and reported record tags triggers a server check under
     * PhoneNetworkChange, using the network mode queried for this key.
     */
    private suspend fun onCmmNetReportMismatch(msg: CmmNetReportMismatch) {
        w(Tags.HostManager, "report mismatch, [${tag(msg.currentRecordTag)}] [${tag(msg.recordTag)}]")

        val connectKey = msg.connectKey

        // Actions based on comparing two net info
        notifyCheckServer(CheckConnectivityScenario.PhoneNetworkChange, netModeHelper.queryNetworkMode(connectKey))
    }

    internal suspend fun onReceivePcFileComplete(result: TaskCompleteResult) {
        // MAC addresses are masked before the result is logged, just as IPs are masked below.
        w(Tags.HostManager, "task result: ${LogFilter.hideMac(result.toString())}")

        if (result is CompleteInfo) {
            // regardless of task result, file(s) may be downloaded

            // wait until the download folder has been rescanned
            val folderUpdated = CompletableDeferred<Int>()
            val downloadDirs = StorageTool.downloadDir(applicationContext)
            fileDb.updateFolderFileListEx(downloadDirs) {
                folderUpdated.complete(it)
            }
            // Suspends until the rescan callback reports back, so the document provider below is
            // only told to refresh after the file list has been updated.
            folderUpdated.await()

            // notify document provider to refresh
            DocumentHelper.notifyDocumentProviderChange(applicationContext, applicationContext.getString(R.string.authority_documents))


            val exception = result.e
            if (exception != null) {
                e(Tags.HostManager, exception, "receive pc file, $Unit, ${exception.message}")
                notificationProxy.sendNotification(NotificationMessage.ReceiveFileFail)
            } else {
                d(Tags.HostManager, "receive pc file end, $Unit")
                // A result with no exception can still carry internalError, and that case is
                // reported as a failure, not as ReceiveFileEnd.
                if (result.internalError) {
                    notificationProxy.sendNotification(NotificationMessage.ReceiveFileFail)
                } else {
                    notificationProxy.sendNotification(NotificationMessage.ReceiveFileEnd)
                }
            }
        } else if (result is OnConnectFail) {
            // A connect failure is passed on together with its cancel flag. Result types other
            // than CompleteInfo and OnConnectFail are only logged.
            onServerNotAlive(result.connectKey, result.cancelFlag)
        }

        d(Tags.HostManager, "complete")
    }

    internal suspend fun onShareFileComplete(serial: Int, result: TaskCompleteResult) {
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

    /**
     * Returns NetworkInformationOk only when a key, a non-empty access token and at least one IP
     * are all present, checked in that order. Every other case returns NetworkInformationNoData.
     */
    internal suspend fun prepareNetworkInformation(connectKey: ConnectKey?) : Any {

        d(Tags.HostManager, "network information")

        if (connectKey == null) {
            e(Tags.HostManager, "not connect")
            // Even without a connection the caller gets a NoData object, never null, so it needs
            // no separate null check.
            return NetworkInformationNoData(ConnectKey("invalid-address", 0L))
        }

        val accessToken = deviceDb.loadDeviceAccessToken(connectKey.macAddress)
        if (accessToken.isEmpty()) {
            e(Tags.HostManager, "missing access token")
            return NetworkInformationNoData(connectKey)
        }

        // The cast throws if retrieveNetworkProfile returns anything other than a NetworkProfile.
        val networkPack = retrieveNetworkProfile(connectKey) as NetworkProfile
        val ipList = networkPack.addressList
        if (ipList.isEmpty()) {
            d(Tags.HostManager, "no IP")
            return NetworkInformationNoData(connectKey)
        }

        d(Tags.HostManager, "IP list(${ipList.size}): ${ipList.joinToString { LogFilter.hideIp(it) }}")

        val payload = NetworkInformationOk(
            profile = networkPack,
            accessToken = accessToken,
            connectKey = connectKey
        )

        return payload
    }

}
