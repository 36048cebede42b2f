/*
 * Turns the result of preparing a transfer task into user-facing effects. A ready task has its
 * JSON URI shared. Failures are logged and notified, and low cache space also starts PxigoService
 * with a dedicated action. Every branch completes the deferred with true, so a waiting caller
 * resumes whatever the outcome.
 */
package com.drarivel.fusion

import android.content.Intent
import com.drarivel.core.PxigoService
import com.taldalio.common.Tags
import com.taldalio.common.logError
import com.taldalio.fshelper.InsufficientCacheSpace
import com.taldalio.fshelper.ReadyToTransfer
import com.taldalio.fshelper.SomeFileCopyFail
import com.taldalio.fshelper.TaskPrepareResult
import kotlinx.coroutines.CompletableDeferred

suspend fun handleTaskPrepareResult(
    activity: PxigoMainActivity,
    intent: Intent,
    done: CompletableDeferred<Boolean>,
    result: TaskPrepareResult
) {
    when (result) {
        is ReadyToTransfer -> {
            commonShare(activity, result.taskJsonUri)
            // Only the success path clears the intent's action; the failure branches leave it
            // unchanged.
            intent.action = null
            done.complete(true)
        }
        is InsufficientCacheSpace -> {
            logError(Tags.DropViewHandler, "insufficient cache space")
            activity.notificationProxy.sendNotification(NotificationMessage.InsufficientCacheSpace)

            // Only the low-cache branch also passes the condition to PxigoService through this
            // custom action, besides the notification.
            val pxigoAppIntent = Intent(activity.applicationContext, PxigoService::class.java)
            pxigoAppIntent.action = "com.taldalio.pxigo.action_insufficient_cache_space"
            activity.applicationContext.startService(pxigoAppIntent)

            done.complete(true)
        }
        is SomeFileCopyFail -> {
            logError(Tags.DropViewHandler, "some file copy fail")
            activity.notificationProxy.sendNotification(NotificationMessage.SomeFileCopyFail)
            done.complete(true)
        }
    }
}
