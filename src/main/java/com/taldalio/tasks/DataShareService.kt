/*
 * Runs share-data tasks as an Android lifecycle service and hands the task work to a HostDataShare
 * created in onCreate. Bound clients get a LocalBinder that returns the service itself, so they
 * call the start, cancel and messenger methods directly with their own Messenger; a bind intent
 * may also carry a mode and a task to start at once. Started clients send a start or cancel action
 * whose bundle holds the mode, a notification and PendingIntents, and the service enters the
 * foreground before passing the request on. HostDataShare receives callbacks to leave the
 * foreground and to stop the service, and is released in onDestroy.
 */
package com.taldalio.tasks

import android.annotation.SuppressLint
import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Messenger

import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope

import com.taldalio.support.NotificationMisc
import com.taldalio.support.extractParcelableExtra

import kotlinx.coroutines.runBlocking

import timber.log.Timber

@SuppressLint("ObsoleteSdkInt")
class DataShareService : LifecycleService() {

    companion object {
        /**
         * Tag for every Timber log line in this service.
         */
        const val TAG: String = "DSS"
    }

    @SuppressLint("InlinedApi")
    private fun hookForegroundService(notification: Notification, notificationId: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            super.startForeground(
                notificationId, notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
            )
        } else {
            super.startForeground(notificationId, notification)
        }
    }

    /**
     * Leaves the foreground state and removes its notification; HostDataShare receives this as a
     * callback in onCreate.
     */
    private fun unhookForegroundService() {
        super.stopForeground(STOP_FOREGROUND_REMOVE)
    }

    /**
     * Assigned in onCreate; any call that reaches it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var hostDataShare: HostDataShare

    /**
     * Bound clients reach these three methods through LocalBinder.getService, and each forwards
     * unchanged to HostDataShare together with the caller's Messenger.
     */
    fun cancelShareDataTask(
        cancelShareDataTask: CancelShareDataTask,
        messenger: Messenger
    ): Boolean {
        return hostDataShare.cancelShareDataTask(cancelShareDataTask, messenger)
    }

    fun loadMessenger(messenger: Messenger) {
        hostDataShare.loadMessenger(messenger)
    }

    fun startShareDataTask(
        shareDataTask: ShareDataTask,
        messenger: Messenger
    ): Boolean {
        return hostDataShare.startShareDataTask(shareDataTask, messenger)
    }

    /**
     * In-process binder: a client casts the IBinder it receives and calls getService to get this
     * instance directly, with no IPC.
     */
    inner class LocalBinder : Binder() {
        fun getService(): DataShareService = this@DataShareService
    }

    private val binder: LocalBinder = LocalBinder()

    override fun onBind(intent: Intent): IBinder {
        super.onBind(intent)
        // Each missing extra ends the setup early but still returns the binder, so binding
        // succeeds with no or partial extras; the mode is applied before the task and messenger
        // are checked, so a bundle holding only a mode still changes it.
        val bundle = intent.extractParcelableExtra("com.taldalio.tasks.EXTRA_KEY_BUNDLE", Bundle::class.java) ?: return binder
        val dataShareMode = bundle.extractParcelableExtra("com.taldalio.tasks.keys.BUNDLE_KEY_SHARE_DATA_MODE", DataShareMode::class.java) ?: return binder
        hostDataShare.setDataShareMode(dataShareMode)
        val dataShareInfo = bundle.extractParcelableExtra("com.taldalio.tasks.keys.BUNDLE_KEY_DATA_SHARE_TASK", ShareDataTask::class.java) ?: return binder
        val messenger = bundle.extractParcelableExtra("com.taldalio.tasks.keys.BUNDLE_KEY_MESSENGER", Messenger::class.java) ?: return binder
        // A failure to start the task must not prevent binding
        runCatching {
            hostDataShare.startShareDataTask(dataShareInfo, messenger)
        }
        return binder
    }


    override fun onCreate() {
        super.onCreate()
        hostDataShare = HostDataShare(
            this,
            lifecycleScope,
            { unhookForegroundService() },
            { stopSelf() },
            this
        )
        // runBlocking makes init finish before onCreate returns, so onBind and onStartCommand,
        // which the system calls after onCreate, see a ready host.
        runBlocking {
            hostDataShare.init()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        hostDataShare.release()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // This value is returned on every path, including each early exit for a missing extra.
        val startResult = super.onStartCommand(intent, flags, startId)
        when (intent?.action) {
            "com.taldalio.tasks.ACTION_START_DATA_SHARE" -> {
                Timber.tag(TAG).d("onStartCommand, ACTION_START_DATA_SHARE")
                val bundle = intent?.getBundleExtra("com.taldalio.tasks.EXTRA_KEY_BUNDLE")
                    ?: run {
                        Timber.tag(TAG).e("missing bundle")
                        return startResult
                    }
                val dataShareMode = bundle.extractParcelableExtra("com.taldalio.tasks.keys.BUNDLE_KEY_SHARE_DATA_MODE", DataShareMode::class.java) ?: run {
                    Timber.tag(TAG).e("missing data share mode")
                    return startResult
                }
                // The mode stays set even if a later extra is missing and no task starts.
                hostDataShare.setDataShareMode(dataShareMode)
                val progressPendingIntent = bundle.extractParcelableExtra("com.taldalio.tasks.keys.BUNDLE_KEY_PROGRESS_PENDING_INTENT", PendingIntent::class.java) ?: run {
                    Timber.tag(TAG).e("missing progress pending intent")
                    return startResult
                }
                val notificationPack = NotificationMisc.loadNotificationPack(bundle)
                    ?: return startResult
                // The foreground is entered as soon as the notification is available, before the
                // task extra is read.
                hookForegroundService(notificationPack.notification, notificationPack.notificationId)
                val shareDataTask = bundle.extractParcelableExtra("com.taldalio.tasks.keys.BUNDLE_KEY_SHARE_DATA", ShareDataTask::class.java) ?: return startResult
                // The startId and the progress PendingIntent go to HostDataShare with the task,
                // unlike the bound path, which passes a Messenger.
                hostDataShare.startShareDataTask(shareDataTask, startId, progressPendingIntent)
            }

            "com.taldalio.tasks.ACTION_CANCEL_DATA_SHARE" -> {
                Timber.tag(TAG).d("onStartCommand, ACTION_CANCEL_DATA_SHARE")
                val bundle = intent?.getBundleExtra("com.taldalio.tasks.EXTRA_KEY_BUNDLE")
                    ?: run {
                        Timber.tag(TAG).e("missing bundle")
                        return startResult
                    }
                val notificationPack = NotificationMisc.loadNotificationPack(bundle)
                    ?: return startResult
                // The cancel path also enters the foreground first, then leaves it and stops the
                // service right after handing the cancel to HostDataShare.
                hookForegroundService(notificationPack.notification, notificationPack.notificationId)
                val cancelResultPendingIntent = bundle.extractParcelableExtra("com.taldalio.tasks.keys.BUNDLE_KEY_SHARE_DATA_CANCEL_RESULT_PENDING_INTENT", PendingIntent::class.java) ?: run {
                    Timber.tag(TAG).e("missing cancelled pending intent")
                    return startResult
                }
                val cancelShareDataTask = bundle.extractParcelableExtra("com.taldalio.keys.BUNDLE_KEY_CANCEL_SHARE_TASK", CancelShareDataTask::class.java) ?: run {
                    Timber.tag(TAG).e("missing cancellation info")
                    return startResult
                }
                hostDataShare.cancelShareDataTask(cancelShareDataTask, startId, cancelResultPendingIntent)
                unhookForegroundService()
                // stopSelf() without a startId stops the service even while other start requests
                // are being handled.
                stopSelf()
            }
        }
        return startResult
    }
}
