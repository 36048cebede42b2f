/*
 * Builds a transfer task from shared URIs and ends the share screen according to the outcome. The
 * helper reads items from sourceFlow, is told to expect dropSourceList.size of them, reports
 * through the activity's progressInfo, and calls the trailing lambda with the result. Success
 * shares the task JSON URI and returns RESULT_OK. Low cache space and copy failures notify and
 * return RESULT_CANCELED.
 */
package com.drarivel.fusion

import android.app.Activity
import android.content.Intent
import com.drarivel.core.PxigoService
import com.taldalio.fshelper.InsufficientCacheSpace
import com.taldalio.fshelper.ReadyToTransfer
import com.taldalio.fshelper.ShareUriSource
import com.taldalio.fshelper.SomeFileCopyFail
import com.taldalio.fshelper.SourceTaskType
import com.taldalio.fshelper.TransferTaskHelper
import kotlinx.coroutines.flow.Flow
import timber.log.Timber

internal suspend fun startUriTransfer(
    activity: PxigoMainActivity,
    dropSourceList: List<ShareUriSource>,
    sourceFlow: Flow<ShareUriSource>,
    taskDir: String,
    timeStamp: String
) {
    // The root directory name comes from a string resource.
    val rootDirName = activity.getString(R.string.storage_directory)

    TransferTaskHelper.prepareTransferShareUri(
        activity.applicationContext,
        rootDirName,
        SourceTaskType.External,
        dropSourceList.size,
        sourceFlow,
        taskDir,
        activity.progressInfo,
        timeStamp
    ) { result ->
        when (result) {
            is ReadyToTransfer -> {
                commonShare(activity, result.taskJsonUri)
                activity.setResult(Activity.RESULT_OK)
                // With true, the whole task goes to the back even if this activity is not its
                // root, instead of finishing it.
                activity.moveTaskToBack(true)
            }
            is InsufficientCacheSpace -> {
                // Logs through Timber here, whereas handleTaskPrepareResult uses logError.
                Timber.e("insufficient cache space")
                activity.notificationProxy.sendNotification(NotificationMessage.InsufficientCacheSpace)

                // Unlike the copy-fail branch, this also starts PxigoService with the low-cache
                // action.
                val pxigoAppIntent = Intent(activity.applicationContext, PxigoService::class.java)
                pxigoAppIntent.action = "com.taldalio.pxigo.action_insufficient_cache_space"
                activity.applicationContext.startService(pxigoAppIntent)

                activity.setResult(Activity.RESULT_CANCELED)
                activity.moveTaskToBack(true)
            }
            is SomeFileCopyFail -> {
                Timber.e("some file copy fail")
                activity.notificationProxy.sendNotification(NotificationMessage.SomeFileCopyFail)

                activity.setResult(Activity.RESULT_CANCELED)
                activity.moveTaskToBack(true)
            }
        }
    }
}
