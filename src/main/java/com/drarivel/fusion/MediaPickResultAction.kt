/*
 * Acts on the outcome of preparing picked media for transfer. A ready task is shared by its task
 * JSON URI, while each failure is logged and reported as a notification.
 */
package com.drarivel.fusion

import android.content.Intent
import com.drarivel.core.PxigoService
import com.taldalio.fshelper.InsufficientCacheSpace
import com.taldalio.fshelper.ReadyToTransfer
import com.taldalio.fshelper.SomeFileCopyFail
import com.taldalio.fshelper.TaskPrepareResult
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

internal class MediaPickResultAction(
    private val activity: PxigoMainActivity,
) : suspend CoroutineScope.(result: TaskPrepareResult) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope, result: TaskPrepareResult) {
        when (result) {
            is ReadyToTransfer -> {
                // Only this branch starts a share, using the URI of the prepared task JSON.
                commonShare(activity, result.taskJsonUri)
            }

            is InsufficientCacheSpace -> {
                Timber.e("insufficient cache space")
                activity.notificationProxy.sendNotification(NotificationMessage.InsufficientCacheSpace)
                // Besides the notification, PxigoService is told about the shortage through
                // startService with its own action string.
                val intent = Intent(activity, PxigoService::class.java)
                intent.action = "com.taldalio.pxigo.action_insufficient_cache_space"
                activity.startService(intent)
            }

            is SomeFileCopyFail -> {
                // A partial copy failure is only logged and notified. No share starts and the
                // service is not contacted.
                Timber.e("some file copy fail")
                activity.notificationProxy.sendNotification(NotificationMessage.SomeFileCopyFail)
            }
        }
    }
}
