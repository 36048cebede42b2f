/*
 * Binds a context to DataShareService and relays the service's status messages to an optional
 * DataShareCallback. onCreate creates a fresh future, packs the task, this helper's Messenger and
 * the share mode into the bind intent, and binds. onServiceConnected stores the service, gives it
 * the Messenger and resolves the future. beginSend and cancelSend call the service at once when it
 * is connected, or attach to the future so they run on connection. Service messages reach a
 * main-looper Handler and are forwarded to the callback, posted to callbackHandler when one is
 * given.
 */
package com.taldalio.tasks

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
import android.os.Messenger
import android.os.SystemClock

import com.taldalio.support.NotificationMisc
import com.taldalio.support.extractParcelableExtra

import androidx.concurrent.futures.ResolvableFuture

import timber.log.Timber

import java.lang.ref.WeakReference
import java.util.concurrent.Executor

class DataShareHelper<T: Context>(
    context: T,
    private val callback: DataShareCallback? = null,
    private val updateBindState: (Boolean) -> Unit = { },
    private val callbackHandler: Handler? = null
): ServiceConnection {

    // Held weakly so the helper does not keep the context alive; once it is collected, onCreate
    // returns before binding and onDestroy skips unbinding.
    private val ref: WeakReference<T> = WeakReference(context)
    // Sole identity for equals and hashCode, so two helpers created in the same millisecond
    // compare equal.
    private val timestamp = SystemClock.elapsedRealtime()

    // Listeners added before connection act as a queue of pending start and cancel requests; while
    // this is null, such requests are dropped.
    private var settableFuture: ResolvableFuture<DataShareService?>? = null
    private val helperMessenger: Messenger

    // Gate for handlerCallback: messages arriving before connection or after onDestroy or
    // disconnection return false, so they count as unhandled.
    private var serviceBind = false
    private var dataShareService: DataShareService? = null

    // Returning true marks the message as consumed; the callback is invoked only for the five
    // known codes.
    private val handlerCallback = Handler.Callback handlerCallback@{ msg ->
        if (!serviceBind) return@handlerCallback false

        when(msg.what) {
            DataShareMessage.MSG_IDLE -> {
                // Handler.post returns a non-null Boolean, so the run branch executes only when
                // callbackHandler is null, calling back inline on the main thread.
                callbackHandler?.post {
                    callback?.onIdle()
                } ?: run {
                    callback?.onIdle()
                }
                return@handlerCallback true
            }
            DataShareMessage.MSG_QUEUE -> {
                callbackHandler?.post {
                    callback?.onStart(msg.arg1)
                } ?: run {
                    callback?.onStart(msg.arg1)
                }
                return@handlerCallback true
            }
            DataShareMessage.MSG_PROGRESS -> {
                // A missing progress parcel still consumes the message, but no callback is made.
                val dataProgress = msg.data.extractParcelableExtra("com.taldalio.keys.BUNDLE_KEY_PROGRESS", ShareDataProgress::class.java)
                if (dataProgress != null) {
                    callbackHandler?.post {
                        callback?.onProgress(dataProgress.serial, dataProgress.total, dataProgress.complete)
                    } ?: run {
                        callback?.onProgress(dataProgress.serial, dataProgress.total, dataProgress.complete)
                    }
                }
                return@handlerCallback true
            }
            DataShareMessage.MSG_COMPLETE -> {
                // The result may be null and is passed to onComplete unchanged.
                val result = msg.data.extractParcelableExtra("com.taldalio.tasks.keys.BUNDLE_KEY_RESULT", TaskCompleteResult::class.java)
                callbackHandler?.post {
                    callback?.onComplete(msg.arg1, result)
                } ?: run {
                    callback?.onComplete(msg.arg1, result)
                }
                return@handlerCallback true
            }
            DataShareMessage.MSG_CANCEL -> {
                // Falls back to "error" when the bundle has no cancel text.
                val cancelMsg = msg.data.getString("com.taldalio.tasks.keys.BUNDLE_KEY_SHARE_DATA_CANCEL_RESULT", "error")
                callbackHandler?.post {
                    callback?.onCancel(msg.arg1, cancelMsg!!)
                } ?: run {
                    callback?.onCancel(msg.arg1, cancelMsg!!)
                }
                return@handlerCallback true
            }
        }

        return@handlerCallback false
    }

    init {
        // Backed by the main looper, so handlerCallback always runs on the main thread; this
        // Messenger is sent in the bind bundle and with every start and cancel call.
        helperMessenger = Messenger(Handler(Looper.getMainLooper(), handlerCallback))
    }

    fun onCreate(shareDataTask: ShareDataTask) {
        settableFuture = ResolvableFuture.create()

        // Parallel mode with max 0, meaning no limit on concurrent tasks.
        val shareMode = DataShareHelper.shareMode()

        val bundle = Bundle()
        bundle.putParcelable(
            "com.taldalio.tasks.keys.BUNDLE_KEY_DATA_SHARE_TASK",
            shareDataTask
        )
        bundle.putParcelable(
            "com.taldalio.tasks.keys.BUNDLE_KEY_MESSENGER",
            helperMessenger
        )
        bundle.putParcelable(
            "com.taldalio.tasks.keys.BUNDLE_KEY_SHARE_DATA_MODE",
            shareMode
        )

        // If the context is gone, nothing is bound and the new future stays unresolved.
        val intent = Intent(ref.get() ?: return, DataShareService::class.java)
        intent.putExtra("com.taldalio.tasks.EXTRA_KEY_BUNDLE", bundle)

        // BIND_AUTO_CREATE starts the service if needed; the outcome arrives in
        // onServiceConnected.
        ref.get()?.bindService(intent, this, Context.BIND_AUTO_CREATE)
    }

    fun onDestroy() {
        // Cleared first so messages already queued on the main looper are ignored from now on.
        serviceBind = false
        if (dataShareService != null) {
            updateBindState(false)

            // The reference is nulled before cancelling, so the future is cancelled only once.
            settableFuture?.apply {
                settableFuture = null
                cancel(false)
            }
        }

        ref.get()?.unbindService(this)
    }

    fun beginSend(shareDataTask: ShareDataTask): Boolean {
        // The safe call means the request does nothing if the service is gone when the runnable
        // runs.
        val callback = Runnable {
            dataShareService?.startShareDataTask(shareDataTask, helperMessenger)
        }

        if (dataShareService == null) {
            // Deferred until the service is connected
            settableFuture?.addListener(
                callback,
                Executor { runnable -> runnable.run() }
            )
        } else {
            callback.run()
        }

        // Returns true whether the request ran now or was deferred.
        return true
    }

    fun cancelSend(cancelShareDataTask: CancelShareDataTask) {
        val callback = Runnable {
            dataShareService?.cancelShareDataTask(cancelShareDataTask, helperMessenger)
        }

        if (dataShareService == null) {
            // Deferred until the service is connected
            settableFuture?.addListener(
                callback,
                Executor { runnable -> runnable.run() }
            )
        } else {
            callback.run()
        }
    }

    override fun onServiceConnected(className: ComponentName?, binder: IBinder?) {
        Timber.tag(TAG)
        Timber.d("onServiceConnected")
        // The cast works only for the service's LocalBinder, that is, a service bound in the same
        // process.
        dataShareService = (binder as DataShareService.LocalBinder).getService()
        dataShareService?.loadMessenger(helperMessenger)
        // Set before resolving the future so messages produced by the deferred requests are
        // handled.
        serviceBind = true
        updateBindState(true)

        // Runs every deferred beginSend and cancelSend request inline, in order.
        settableFuture?.set(dataShareService)
    }

    override fun onServiceDisconnected(className: ComponentName?) {
        Timber.tag(TAG)
        Timber.d("onServiceDisconnected")
        updateBindState(false)
        serviceBind = false
        // Nulled before cancelling: listeners also run on cancellation, and they then find no
        // service and do nothing.
        dataShareService = null

        settableFuture?.apply {
            settableFuture = null
            cancel(false)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same runtime class, not a subclass.
        if (javaClass != other?.javaClass) return false

        other as DataShareHelper<*>

        if (timestamp != other.timestamp) return false

        return true
    }

    override fun hashCode(): Int {
        return timestamp.hashCode()
    }

    companion object {
        private const val TAG = "dsh"

        fun shareMode() : DataShareMode {
            return DataShareMode.parallelShareMode()
        }

        /**
         * Adds the cancel request for taskSerial and an optional result PendingIntent to the
         * notification pack; a null PendingIntent is stored as null.
         */
        fun createCancelTaskBundle(
            notificationId : Int,
            notification : Notification,
            taskSerial: Int,
            cancelResultPendingIntent : PendingIntent? = null): Bundle {
            return NotificationMisc.storeNotificationPack(Bundle(), notificationId, notification).apply {
                putParcelable("com.taldalio.keys.BUNDLE_KEY_CANCEL_SHARE_TASK",
                    CancelShareDataTask(taskSerial)
                )
                putParcelable(
                    "com.taldalio.tasks.keys.BUNDLE_KEY_SHARE_DATA_CANCEL_RESULT_PENDING_INTENT",
                    cancelResultPendingIntent
                )
            }
        }

        /**
         * Adds the progress PendingIntent, the task JSON Uri and start and cancel service
         * PendingIntents to the notification pack.
         */
        fun createShareIntentBundle(
            context: Context,
            notificationId: Int,
            notification: Notification,
            pendingIntentProgress: PendingIntent,
            uri: Uri
        ): Bundle {
            return NotificationMisc.storeNotificationPack(Bundle(), notificationId, notification).apply {
                putParcelable(
                    "com.taldalio.tasks.keys.BUNDLE_KEY_PROGRESS_PENDING_INTENT",
                    pendingIntentProgress
                )
                putParcelable(
                    "com.taldalio.tasks.keys.BUNDLE_KEY_TASK_JSON_URI",
                    uri
                )
                val startIntent = Intent(context, DataShareService::class.java)
                startIntent.action = "com.taldalio.tasks.ACTION_START_DATA_SHARE"
                // Both PendingIntents use request code 0 but differ by action, so they stay
                // distinct; FLAG_UPDATE_CURRENT replaces the extras of an existing one, and
                // FLAG_MUTABLE lets the sender fill in extras.
                val startPendingIntent = PendingIntent.getForegroundService(
                    context,
                    0,
                    startIntent,
                    PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
                putParcelable(
                    "com.taldalio.tasks.keys.BUNDLE_KEY_START_SHARE_PENDING_INTENT",
                    startPendingIntent
                )

                val cancelIntent = Intent(context, DataShareService::class.java)
                cancelIntent.action = "com.taldalio.tasks.ACTION_CANCEL_DATA_SHARE"
                val cancelPendingIntent = PendingIntent.getForegroundService(
                    context,
                    0,
                    cancelIntent,
                    PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
                putParcelable(
                    "com.taldalio.tasks.keys.BUNDLE_KEY_CANCEL_SHARE_PENDING_INTENT",
                    cancelPendingIntent
                )
            }
        }
    }

}
