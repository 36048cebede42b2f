/*
 * Acts on a finished transfer-preparation result. A ready task is handed to commonShare.
 * Insufficient cache space or a failed file copy instead shows a notification, and cache shortage
 * also starts PxigoService with a dedicated action. After any branch the deferred is completed, so
 * a caller awaiting it can continue.
 */
package com.drarivel.fusion

import android.content.Intent
import com.drarivel.core.PxigoService
import com.taldalio.common.Tags
import com.taldalio.common.e
import com.taldalio.fshelper.InsufficientCacheSpace
import com.taldalio.fshelper.ReadyToTransfer
import com.taldalio.fshelper.SomeFileCopyFail
import com.taldalio.fshelper.TaskPrepareResult
import kotlinx.coroutines.CompletableDeferred

suspend fun handleReceiveIntentPrepareResult(
    activity: PxigoMainActivity,
    intent: Intent,
    nfRdy: CompletableDeferred<Boolean>,
    result: TaskPrepareResult
) {
    when (result) {
        is ReadyToTransfer -> {
            commonShare(activity, result.taskJsonUri)
            // Only the success branch clears the intent's action; the failure branches leave the
            // intent unchanged.
            intent.action = null
        }
        is InsufficientCacheSpace -> {
            e(Tags.DropViewHandler, "insufficient cache space")
            activity.notificationProxy.sendNotification(
                NotificationMessage.InsufficientCacheSpace
            )
            // 發 Intent 通知 PxigoService 處理 cache 空間不足。
            Intent(activity.applicationContext, PxigoService::class.java).also {
                // The service intent is built and started with the application context rather than
                // the activity itself.
                it.action = "com.taldalio.pxigo.action_insufficient_cache_space"
                activity.applicationContext.startService(it)
            }
        }
        is SomeFileCopyFail -> {
            e(Tags.DropViewHandler, "some file copy fail")
            activity.notificationProxy.sendNotification(
                NotificationMessage.SomeFileCopyFail
            )
        }
    }
    // This runs after every branch, failures included, so true means that handling finished, not
    // that preparation succeeded.
    nfRdy.complete(true)
}
