/*
 * Client side of LogService: binds from a weakly held Context, forwards createZip, and receives
 * replies through a main-thread Messenger. Two futures order startup: settableFuture resolves with
 * the service in onServiceConnected, readyFlag resolves on the service's READY message, and only
 * after both do the tasks queued by onCreate go to createZip. RESULT messages become onEvent calls
 * with a URI and timestamp. Companion functions build or read the start intent for a foreground
 * send-log run without binding. onDestroy and onServiceDisconnected cancel both futures and drop
 * queued tasks.
 */
package com.taldalio.log_utils

import androidx.concurrent.futures.ResolvableFuture
import android.app.Notification
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.SystemClock
import timber.log.Timber
import com.taldalio.support.extractParcelableExtra
import com.taldalio.support.startServiceIntent
import java.lang.ref.WeakReference

/**
 * Only a WeakReference to the context is kept, so the helper does not hold it alive.
 */
class LogServiceHelper<T : Context> constructor(
    context: T,
    private val updateBindState: (Boolean) -> Unit = {},
    private var serviceCallback: LogServiceCallback? = null
) : ServiceConnection {

    companion object {
        private const val TAG = "LSH"

        /**
         * Returns null when either the bundle extra or the nested Intent is absent.
         */
        fun extractSendLogIntent(intent: Intent): Intent? {
            return intent.extractParcelableExtra("com.taldalio.log_utils.EXTRA_KEY_BUNDLE", Bundle::class.java)?.let { bundle ->
                bundle.extractParcelableExtra("com.taldalio.log_utils.keys.BUNDLE_KEY_INTENT_SEND_LOG", Intent::class.java
                )
            }
        }

        /**
         * Packs inputs under the keys LogService.onStartCommand checks; a missing one, or
         * notificationId -1, makes the service log and do nothing.
         */
        fun sendLog(
            context: Context,
            pendingIntent: PendingIntent,
            notification: Notification,
            notificationId: Int,
            logTask: LogTaskExtend
        ) {
            val bundle = Bundle()
            bundle.putParcelable(
                "com.taldalio.log_utils.keys.BUNDLE_KEY_PENDING_INTENT",
                pendingIntent
            )
            bundle.putParcelable(
                "com.taldalio.log_utils.keys.BUNDLE_KEY_NOTIFICATION",
                notification
            )
            bundle.putInt(
                "com.taldalio.log_utils.keys.BUNDLE_KEY_NOTIFICATION_ID",
                notificationId
            )
            bundle.putParcelable("key-log-task-extend",
                logTask)
            Intent(context, LogService::class.java).apply {
                action = "com.taldalio.log_util.ACTIONS_START_SEND_LOG"
                putExtra(
                    "com.taldalio.log_utils.EXTRA_KEY_BUNDLE",
                    bundle
                )
            }.also {
                context.startServiceIntent(it)
            }
        }

    }

    // Fixed at construction and the only input to equals and hashCode, so two helpers created in
    // the same millisecond compare equal.
    private val timestamp = SystemClock.elapsedRealtime()
    private val ref = WeakReference(context)
    private var logService: LogService? = null
    // True from onServiceConnected until onDestroy; while false the handler declines every
    // message.
    private var bindService = false
    private var settableFuture: ResolvableFuture<LogService?>? =
        null
    private var readyFlag: ResolvableFuture<Boolean>? = null
    // Runs on the main looper, so readyFlag completion and onEvent calls happen on the main
    // thread.
    private var callbackMessenger = Messenger(
        Handler(Looper.getMainLooper()) { message: Message ->
            if (!bindService) {
                return@Handler false
            }
            when (message.what) {
                // the log service reports that it is ready
                LogMessage.READY -> {
                    readyFlag?.set(true)
                }

                // a log zip has been created
                LogMessage.RESULT -> {
                    // A missing URI reaches onEvent as null and a missing timestamp as 0.
                    val uri = message.data.extractParcelableExtra("com.taldalio.log_utils.keys.BUNDLE_KEY_LOG_ZIP_URI",
                        Uri::class.java
                    )
                    val timestamp =
                        message.data.getLong("com.taldalio.log_utils.keys.BUNDLE_KEY_TIMESTAMP", 0L)
                    serviceCallback?.onEvent(uri,timestamp)
                }

                else -> {
                    return@Handler false
                }
            }
            true
        }
    )
    private val pendingInitTasks = ArrayList<LogTaskSimple>()

    // Before connection the task waits on settableFuture with a direct executor; if onCreate was
    // never called or onDestroy cleared the future, the task is not run. Always returns true.
    fun createZip(logTask: LogTaskSimple): Boolean {
        if (null == logService) {
            settableFuture?.addListener({
                logService?.createZip(logTask)
            }, { it.run() })
        } else {
            logService?.createZip(logTask)
        }
        return true
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as LogServiceHelper<*>
        return timestamp == other.timestamp
    }

    override fun hashCode(): Int {
        return timestamp.hashCode()
    }

    // Each call replaces both futures. Returns the task's timestamp even when the context is gone
    // and nothing is bound.
    fun onCreate (logTask: LogTaskSimple) :Long {
        settableFuture = ResolvableFuture.create()
        pendingInitTasks.add(logTask)
        readyFlag = ResolvableFuture.create()
        // READY before connection: the inner listener waits for settableFuture. Connection already
        // done: it runs at once on the completing thread.
        readyFlag?.addListener({
            // once the service is ready, run the tasks queued before binding
            settableFuture?.addListener({
                try {
                    pendingInitTasks.forEach { task ->
                        logService?.createZip(task)
                    }
                } catch (e: Throwable) {
                    // ignore
                } finally {
                    pendingInitTasks.clear()
                }
            }, { it.run() })
        }, { it.run() })
        val intent = Intent(ref.get() ?: return logTask.timestamp, LogService::class.java)
        intent.putExtra("com.taldalio.log_utils.EXTRA_KEY_BUNDLE", Bundle())
        ref.get()?.bindService(
            intent, this@LogServiceHelper,
            Context.BIND_AUTO_CREATE
        )
        return logTask.timestamp
    }

    fun onDestroy() {
        readyFlag?.let { future ->
            readyFlag = null
            future.cancel(true)
        }
        pendingInitTasks.clear()
        settableFuture?.let { future ->
            settableFuture = null
            future.cancel(false)
        }
        // Reports unbinding only if a connection delivered a service.
        if (null != logService) {
            updateBindState(false)
        }
        ref.get()?.unbindService(this@LogServiceHelper)
        bindService = false
    }

    override fun onServiceConnected(
        name: ComponentName?,
        service: IBinder?
    ) {
        Timber.tag(TAG)
        Timber.d("onServiceConnected")
        logService =
            (service as? LogService.LocalBinder)?.service
        bindService = true
        // Replaces the service's messenger, so only the latest connected helper receives replies.
        logService?.loadMessenger(callbackMessenger)
        settableFuture?.set(logService)
        updateBindState(true)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        Timber.tag(TAG)
        Timber.d("onServiceDisconnected")
        updateBindState(false)
        logService = null
        settableFuture?.let { future ->
            settableFuture = null
            future.cancel(false)
        }
        readyFlag?.let { future ->
            readyFlag = null
            future.cancel(true)
        }
        pendingInitTasks.clear()
    }

    fun stop() {
        // A service with bound clients keeps running after stopService until they unbind.
        val intent = Intent(ref.get() ?: return, LogService::class.java)
        ref.get()?.stopService(intent)
    }

}
