/*
 * Binds a Service to DataSyncService in the same process, passes receiving tasks and cancel
 * requests to it, and relays its status messages back to a DataSyncCallback. onCreate queues a
 * first task and starts binding. onServiceConnected gives the service this helper's Messenger,
 * configures it and resolves settableFuture, so that beginReceive and cancelReceiving calls made
 * before binding run at that point. The service's MSG_READY message resolves initFlag, which
 * drains initQueue. Incoming messages are handled on the main looper and are re-posted to
 * callbackHandler when one is given. onDestroy clears the queue and cancels both futures before
 * unbinding.
 */
package com.taldalio.tasks

import androidx.concurrent.futures.ResolvableFuture
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Messenger
import android.os.SystemClock
import com.taldalio.support.extractParcelableExtra
import com.taldalio.tasks.Extras.EXTRA_KEY_BUNDLE
import timber.log.Timber

class DataSyncHelper<T> (
    private val service: T,
    private val directory: String,
    private val authority: String,
    private val callback: DataSyncCallback? = null,
    private val updateBindState: (Boolean) -> Unit = { _ ->  },
    private val callbackHandler: Handler? = null,
): ServiceConnection where T: Service {

    companion object {
        private const val TAG = "dsh"
    }

    // Construction time in milliseconds; equals and hashCode rest on it alone, so two helpers
    // created in the same millisecond compare equal.
    private val timestamp = SystemClock.elapsedRealtime()

    private var dataSyncService: DataSyncService? = null
    // True only from onServiceConnected until disconnect or onDestroy; while it is false,
    // handlerCallback ignores every message.
    private var serviceBind = false

    // Dispatches the service's messages to the callback, on callbackHandler when one is given
    private val handlerCallback = Handler.Callback { msg ->
        if (!serviceBind) return@Callback false
        // Returning false, here or in the else branch, leaves the message unhandled; any listed
        // code counts as consumed, even a progress message with no payload.
        when (msg.what) {
            DataSyncMessage.MSG_IDLE -> {
                if (callbackHandler != null) {
                    callbackHandler.post { callback?.onIdle() }
                } else {
                    callback?.onIdle()
                }
            }
            // Resolving initFlag runs the listener added in onCreate, which starts every queued
            // task on this main-looper thread.
            DataSyncMessage.MSG_READY -> initFlag.set(true)
            DataSyncMessage.MSG_COMPLETE -> {
                val result = msg.data.extractParcelableExtra(
                    "com.taldalio.tasks.keys.BUNDLE_KEY_RESULT", TaskCompleteResult::class.java
                )
                // The message is recycled once handled, so its fields are read now
                val serial = msg.arg1
                if (callbackHandler != null) {
                    callbackHandler.post { callback?.onComplete(serial, result!!) }
                } else {
                    callback?.onComplete(serial, result!!)
                }
            }
            DataSyncMessage.MSG_QUEUE -> {
                val serial = msg.arg1
                if (callbackHandler != null) {
                    callbackHandler.post { callback?.onStart(serial) }
                } else {
                    callback?.onStart(serial)
                }
            }
            DataSyncMessage.MSG_PROGRESS -> {
                val progress = msg.data.extractParcelableExtra(
                    "com.taldalio.keys.BUNDLE_KEY_PROGRESS", ReceivingProgress::class.java
                )
                // A progress message without a ReceivingProgress payload is dropped.
                if (progress != null) {
                    if (callbackHandler != null) {
                        callbackHandler.post {
                            callback?.onProgress(progress.taskSerial, progress.total, progress.completed)
                        }
                    } else {
                        callback?.onProgress(progress.taskSerial, progress.total, progress.completed)
                    }
                }
            }
            DataSyncMessage.MSG_CANCEL -> {
                val serial = msg.arg1
                if (callbackHandler != null) {
                    callbackHandler.post { callback?.onCancel(serial) }
                } else {
                    callback?.onCancel(serial)
                }
            }
            else -> return@Callback false
        }
        true
    }

    // Handed to the service so that its replies arrive as Messages on the main looper, where
    // handlerCallback reads them.
    private val helperMessenger: Messenger = Messenger(
        Handler(
            Looper.getMainLooper(),
            handlerCallback
        )
    )

    // Created in onCreate and resolved with the service on connect, which runs the listeners added
    // by beginReceive and cancelReceiving. If it is cancelled on disconnect or destroy, those
    // listeners run with a null service and do nothing.
    private var settableFuture: ResolvableFuture<DataSyncService?>? = null
    private val initQueue = mutableListOf<ReceivingTask>()

    // Completes once, on MSG_READY. It lives as long as the helper, so a listener added after it
    // has completed runs immediately.
    private val initFlag = ResolvableFuture.create<Boolean>()

    fun onCreate(receivingTask: ReceivingTask) {
        this.settableFuture = ResolvableFuture.create()
        initQueue += receivingTask
        // The direct executor runs the drain on whichever thread completes initFlag, or at once if
        // it is already complete. runCatching ends the loop at the first task that throws, and the
        // queue is cleared either way.
        initFlag.addListener({
            Timber.tag(TAG).d("begin receiving task service")
            runCatching {
                for (task in initQueue) {
                    dataSyncService?.startReceivingTask(task, helperMessenger)
                }
            }
            initQueue.clear()
        }, { r -> r.run() })
        // The bundle is left empty, so DataSyncService.onBind returns its binder without
        // configuring or starting anything; configuration happens in onServiceConnected.
        val dataSyncBundle = Bundle()
        val intent = Intent(service, DataSyncService::class.java)
        intent.putExtra(EXTRA_KEY_BUNDLE, dataSyncBundle)
        service.bindService(intent, this, Context.BIND_AUTO_CREATE)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        return timestamp == (other as DataSyncHelper<*>).timestamp

    }

    override fun hashCode(): Int {
        return timestamp.hashCode()
    }

    fun onDestroy() {
        // The queue is cleared before initFlag is cancelled because cancellation also fires its
        // listener, which then has nothing to start.
        initQueue.clear()
        initFlag.cancel(true)
        serviceBind = false
        // The bind-state update and the future cancellation happen only while still connected;
        // after onServiceDisconnected, both have already been done.
        if (dataSyncService != null) {
            updateBindState (false)
            settableFuture?.let {
                settableFuture = null
                it.cancel(false)
            }
        }
        service.unbindService(this)
    }



    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        Timber.tag(TAG).d("onServiceConnected")
        // The cast succeeds only for DataSyncService's in-process LocalBinder; any other binder
        // makes it throw.
        val localBinder = binder as DataSyncService.LocalBinder
        val syncService = localBinder.service
        syncService.let {
            // The service receives the messenger and dataSyncService is assigned before the future
            // resolves, so the pending listeners find a non-null service.
            it.loadMessenger(helperMessenger)
            dataSyncService = it
            serviceBind = true
            // The default max of 0, which DataSyncMode describes as unlimited parallel.
            val mode = DataSyncMode.parallelSyncMode()
            dataSyncService?.config(directory, authority, mode)
            settableFuture?.set(dataSyncService)
            updateBindState(true)
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        Timber.tag(TAG).d("onServiceDisconnected")
        updateBindState(false)
        serviceBind = false
        dataSyncService = null
        // Cancelling runs the queued listeners, which see the null service and drop their task or
        // cancel request.
        settableFuture?.let {
            settableFuture = null
            it.cancel(false)
        }
    }





    fun beginReceive(
        receivingTask: ReceivingTask
    ): Boolean {
        // Starts the task at once when bound; otherwise it waits on settableFuture. Returns true
        // on every path, even when settableFuture is null because onCreate has not run and nothing
        // is scheduled.
        dataSyncService?.run {
            startReceivingTask(receivingTask, helperMessenger)
            return true
        }
        settableFuture?.addListener({
            dataSyncService?.startReceivingTask(receivingTask, helperMessenger)
        }, { it.run() })
        return true
    }

    fun cancelReceiving(serial: Int) : Boolean {
        // Same deferral as beginReceive: immediate when bound, otherwise on connect.
        dataSyncService?.run {
            cancelReceiving(serial)
            return true
        }
        settableFuture?.addListener({
            dataSyncService?.cancelReceiving(serial)
        }, { it.run() })
        return true
    }



}
