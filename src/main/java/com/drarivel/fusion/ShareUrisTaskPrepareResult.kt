/*
 * Turns the outcome of share-URI transfer preparation into a notification or a share, then into an
 * activity result. Both failure cases post a notification and finish with RESULT_CANCELED. Only a
 * ready task reaches commonShare, sets loopDone so the waiting loop in waitForShareUris stops, and
 * finishes with RESULT_OK.
 */
package com.drarivel.fusion

import android.app.Activity
import android.content.Intent
import com.drarivel.core.PxigoService
import com.taldalio.fshelper.InsufficientCacheSpace
import com.taldalio.fshelper.ReadyToTransfer
import com.taldalio.fshelper.SomeFileCopyFail
import com.taldalio.fshelper.TaskPrepareResult
import kotlin.jvm.internal.Ref
import timber.log.Timber

internal suspend fun ShareIntentHandleActivity.handleTaskPrepareResult(
    taskPrepareResult: TaskPrepareResult,
    loopDone: Ref.BooleanRef
){
    when (taskPrepareResult) {
        is InsufficientCacheSpace -> {
            Timber.e("insufficient cache space")
            notificationProxy.sendNotification(NotificationMessage.InsufficientCacheSpace)
            // Besides the notification, PxigoService is started with an explicit intent carrying
            // the insufficient-cache-space action, so the service also receives this outcome.
            applicationContext.startService(Intent(applicationContext,PxigoService::class.java)
                .setAction("com.taldalio.pxigo.action_insufficient_cache_space"))
            setResult(Activity.RESULT_CANCELED)
            finish()
        } // end of InsufficientCacheSpace

        is SomeFileCopyFail -> {
            Timber.e("some file copy fail")
            notificationProxy.sendNotification(NotificationMessage.SomeFileCopyFail)
            setResult(Activity.RESULT_CANCELED)
            finish()
        } // end of SomeFileCopyFail

        is ReadyToTransfer -> {
            Timber.d("ready to transfer")
            commonShare(this, taskPrepareResult.taskJsonUri)
            // loopDone is the flag that waitForShareUris checks after each one-second delay.
            // Setting it here, after commonShare returns, ends that loop, and no ShareWaiting
            // notification is posted after this point.
            loopDone.element = true

            // setResult comes before finish() so that the caller receives this result when the
            // activity closes.
            setResult(Activity.RESULT_OK)
            finish()
        } // end of ReadyToTransfer
    } // end of when
}
