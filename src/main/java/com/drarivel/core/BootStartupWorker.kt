/*
 * A WorkManager worker builds a notification, packs it with a launch source into a Bundle, and
 * starts PxigoService as a foreground service, passing that Bundle under a boot-check action.
 */
package com.drarivel.core

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.work.ListenableWorker.Result
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.drarivel.fusion.createNotification

class BootStartupWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {
    override fun doWork(): Result {
        val ctx = applicationContext
        val notification = ctx.createNotification()
        val param = Bundle().apply {
            putParcelable("com.taldalio.pxigo.BUNDLE_KEY_NOTIFICATION", notification)
            // When the worker's input data has no "source" string, the Bundle records "boot"
            // instead.
            val source = inputData.getString("source") ?: "boot"
            putString("com.taldalio.pxigo.BUNDLE_KEY_SOURCE", source)
        }
        Intent(ctx, PxigoService::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            action = "com.taldalio.pxigo.action_launch_check_from_boot"
            putExtra("com.taldalio.pxigo.EXTRA_KEY_BUNDLE", param)
        }.also { ctx.startForegroundService(it) }
        // Success is reported as soon as the start request returns, without waiting on the
        // service.
        return Result.success()
    }
}
