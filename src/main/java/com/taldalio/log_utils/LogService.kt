/*
 * Runs send-log requests as a foreground service and relays messages produced by HostLog to one
 * client Messenger. Clients in the same process bind through LocalBinder, then call loadMessenger;
 * from then on every Message HostLog hands to sendMessageBack is copied to that messenger. A start
 * command carrying the send-log action and a complete bundle promotes the service to the
 * foreground and runs the request on Dispatchers.Default inside lifecycleScope, then leaves the
 * foreground and stops for that startId. hostLog is built in onCreate, which Android runs before
 * onBind and onStartCommand, and the messenger pool is guarded by one lock because replies can
 * arrive off the main thread.
 */
package com.taldalio.log_utils

import android.annotation.SuppressLint
import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import timber.log.Timber
import com.taldalio.support.extractParcelableExtra
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@SuppressLint("ObsoleteSdkInt")
class LogService : LifecycleService() {

    /**
     * Hands out the service object itself, so the IBinder is only usable by callers that can cast
     * it, such as LogServiceHelper.
     */
    inner class LocalBinder : Binder() {
        val service: LogService
            get() = this@LogService
    }

    private val binder = LocalBinder()
    /**
     * True from just before a send-log coroutine starts until it finishes; it is passed to
     * notifyBind each time a messenger is loaded.
     */
    private var foregroundFlag = false
    /**
     * Read and written only inside synchronized(messengerPoolObject); loadMessenger keeps it at
     * one entry.
     */
    private val messengerPool = mutableListOf<Messenger>()
    private val messengerPoolObject = Object()
    private lateinit var hostLog: HostLog

    private fun hookForegroundService(
        notification: Notification,
        notificationId: Int
    ) {
        // API 34 and later get the data-sync foreground type explicitly; older releases use the
        // two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(
                notificationId, notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
            )
        } else {
            startForeground(notificationId, notification)
        }
    }

    /**
     * Each pooled messenger gets its own Message from obtain, with the original's what, arg1, arg2
     * and a deep copy of data, so the original can be recycled once at the end. An empty pool only
     * logs and recycles.
     */
    private fun sendMessageBack(message: Message) {
        synchronized(messengerPoolObject) {
            if (messengerPool.isEmpty()) {
                Timber.tag(TAG)
                Timber.e("messenger pool empty")
                message.recycle()
                return
            }
            // messengers that failed to deliver are dropped from the pool
            val remove = mutableListOf<Messenger>()
            messengerPool.forEach { messenger ->
                val copy = Message.obtain().apply {
                    what = message.what
                    arg1 = message.arg1
                    arg2 = message.arg2
                    // deepCopy keeps receivers from sharing Bundle contents with the original or
                    // with each other.
                    data = message.data.deepCopy()
                }
                // runCatching also absorbs the RemoteException that Messenger.send throws when the
                // target Handler no longer exists.
                val sendResult = runCatching {
                    messenger.send(copy)
                }
                if (sendResult.exceptionOrNull() != null) {
                    copy.recycle()
                }
                if (sendResult.isFailure) {
                    remove.add(messenger)
                }
            }
            // Removal happens after the loop because changing the list inside forEach would throw
            // ConcurrentModificationException.
            messengerPool.removeAll(remove)
            message.recycle()
        }
    }

    /**
     * With a startId, stopSelfResult stops only if that id is the latest start request, so a newer
     * send-log request keeps the service alive.
     */
    private fun unhookForegroundService(startId: Int? = null) {
        stopForeground(STOP_FOREGROUND_REMOVE)
        if (startId == null) {
            stopSelf()
        } else {
            stopSelfResult(startId)
        }
    }

    /**
     * Returns true whatever HostLog does with the task.
     */
    fun createZip(logTask :LogTaskSimple) :Boolean {
        hostLog.createZip(logTask)
        return true
    }

    /**
     * Clearing first means only the most recently loaded messenger receives replies.
     */
    fun loadMessenger(messenger: Messenger) {
        synchronized(messengerPoolObject) {
            messengerPool.clear()
            messengerPool.add(messenger)
        }
        // The ready notice goes to the messenger just loaded, telling whether a send-log request
        // is running in the foreground.
        hostLog.notifyBind(foregroundFlag)
    }

    override fun onBind(intent: Intent): IBinder? {
        // LifecycleService needs super.onBind to dispatch its start event.
        super.onBind(intent)
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        Timber.tag(TAG)
        Timber.d("onCreate")
        // HostLog's outgoing messages are routed through sendMessageBack to the pooled messenger.
        hostLog = HostLog(
            this, lifecycleScope, Dispatchers.Default,
            { message: Message ->
                sendMessageBack(message)
            }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.tag(TAG)
        Timber.d("onDestroy")
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        // The super result is returned on every path, including requests rejected below.
        val result = super.onStartCommand(intent, flags, startId)
        val action = intent?.action
        // A null intent or any other action does nothing beyond the super call.
        if (intent != null && action == "com.taldalio.log_util.ACTIONS_START_SEND_LOG") {
            val bundle =
                intent.extractParcelableExtra("com.taldalio.log_utils.EXTRA_KEY_BUNDLE",
                    Bundle::class.java
                )
            if (bundle == null) {
                Timber.tag(TAG)
                Timber.e("missing bundle")
                return result
            }
            val pendingIntent = bundle.extractParcelableExtra("com.taldalio.log_utils.keys.BUNDLE_KEY_PENDING_INTENT",
                PendingIntent::class.java
            )
            if (null == pendingIntent) {
                Timber.tag(TAG)
                Timber.e("missing pending intent")
                return result
            }
            val notification = bundle.extractParcelableExtra("com.taldalio.log_utils.keys.BUNDLE_KEY_NOTIFICATION",
                Notification::class.java
            )
            if (null == notification) {
                Timber.tag(TAG)
                Timber.e("missing notification")
                return result
            }
            // -1 is the missing marker, so an id of -1 passed explicitly is rejected too.
            val notificationId = bundle.getInt(
                "com.taldalio.log_utils.keys.BUNDLE_KEY_NOTIFICATION_ID",
                -1
            )
            if (-1 == notificationId) {
                Timber.tag(TAG)
                Timber.e("missing notification id")
                return result
            }
            val logTask =  bundle.extractParcelableExtra("key-log-task-extend",
                LogTaskExtend::class.java)
            if (null == logTask) {
                Timber.tag(TAG)
                Timber.e("missing log task")
                return result
            }
            // The foreground notification appears only after all five inputs pass validation.
            hookForegroundService(notification, notificationId)
            foregroundFlag = true
            // The scope ends with the service lifecycle; the flag reset and stop run only after
            // processSendLogRequest returns.
            lifecycleScope.launch(Dispatchers.Default) {
                hostLog.processSendLogRequest(
                    pendingIntent, logTask
                )
                foregroundFlag = false
                unhookForegroundService(startId)
            }
        }
        return result
    }

    companion object {
        private const val TAG = "LS"
    }
}
