/*
 * Prepares shared URIs as a transfer task, then hands control back to whoever launched the
 * activity. TransferTaskHelper.prepareTransferShareUri receives the source count, source flow,
 * task directory, the activity's progress info and a timestamp, and its trailing lambda handles
 * the result. On success the task JSON is shared and RESULT_OK is set. Cache shortage or a copy
 * failure shows a notification and sets RESULT_CANCELED. Every branch ends by moving the task to
 * the back.
 */
package com.drarivel.fusion

import android.app.Activity
import android.content.Intent
import registry.e_2
import com.drarivel.core.PxigoService
import com.taldalio.fshelper.InsufficientCacheSpace
import com.taldalio.fshelper.ReadyToTransfer
import com.taldalio.fshelper.ShareUriSource
import com.taldalio.fshelper.SomeFileCopyFail
import com.taldalio.fshelper.SourceTaskType
import com.taldalio.fshelper.TransferTaskHelper
import G7.k

suspend fun shareUrisPrepare(
    activity: PxigoMainActivity,
    dropSourceList: List<ShareUriSource>,
    sourceFlow: k,
    taskDir: String,
    timeStamp: String
) {
    TransferTaskHelper.prepareTransferShareUri(
        activity.applicationContext,
        activity.getString(
            AppResources.string.storage_directory
        ),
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
                activity.moveTaskToBack(true)
            }
            is InsufficientCacheSpace -> {
                e_2.a.e("insufficient cache space")
                activity.notificationProxy.sendNotification(
                    NotificationMessage.InsufficientCacheSpace
                )
                // 發 Intent 通知 PxigoService 處理 cache 空間不足。
                Intent(activity.applicationContext, PxigoService::class.java).also {
                    it.action = "com.taldalio.pxigo.action_insufficient_cache_space"
                    activity.applicationContext.startService(it)
                }
                // Unlike the prepare-result handler, this path also reports the failure to the
                // caller through the result code.
                activity.setResult(Activity.RESULT_CANCELED)
                activity.moveTaskToBack(true)
            }
            is SomeFileCopyFail -> {
                e_2.a.e("some file copy fail")
                activity.notificationProxy.sendNotification(
                    NotificationMessage.SomeFileCopyFail
                )
                activity.setResult(Activity.RESULT_CANCELED)
                activity.moveTaskToBack(true)
            }
        }
    }
}
