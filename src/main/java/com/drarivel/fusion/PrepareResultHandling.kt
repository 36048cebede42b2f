/*
 * Reacts to a task preparation result: a ready task is shared through its JSON Uri, while a lack
 * of cache space or a failed file copy is logged and shown as a user notification.
 */
package com.drarivel.fusion

import android.content.Intent
import com.drarivel.core.PxigoService
import com.taldalio.fshelper.InsufficientCacheSpace
import com.taldalio.fshelper.ReadyToTransfer
import com.taldalio.fshelper.SomeFileCopyFail
import com.taldalio.fshelper.TaskPrepareResult
import timber.log.Timber

internal suspend fun PxigoMainActivity.handlePrepareResult(taskPrepareResult: TaskPrepareResult) {
	when (taskPrepareResult) {
		is InsufficientCacheSpace -> {
			Timber.e("insufficient cache space")
			notificationProxy.sendNotification(NotificationMessage.InsufficientCacheSpace)
			// A lack of cache space also starts PxigoService with its own action string.
			startService(
				Intent(this, PxigoService::class.java).apply {
					action = "com.taldalio.pxigo.action_insufficient_cache_space"
				}
			)
		}
		is ReadyToTransfer -> {
			commonShare(this, taskPrepareResult.taskJsonUri)
		}
		is SomeFileCopyFail -> {
			Timber.e("some file copy fail")
			notificationProxy.sendNotification(NotificationMessage.SomeFileCopyFail)
		}
	}
}
