/*
 * Binds the owning Service to PcExtendMonitorService and passes it a bundle holding a parallel
 * sync mode, this helper's Messenger and a task. It relays the service's idle, queue, complete and
 * cancel messages to an optional callback, either directly on the main thread or posted to
 * callbackHandler. onCreate must run first, because it makes the future that beginExtend and
 * cancelExtend wait on until onServiceConnected sets it. Once the service is connected, those two
 * methods call it directly. A disconnect reports unbound through updateBindState and drops the
 * future, as does onDestroy when connected.
 */
package com.taldalio.tasks.pcExtendMonitor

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
import android.os.Message
import android.os.Messenger
import android.os.SystemClock

import timber.log.Timber

import com.taldalio.support.extractParcelableExtra
import com.taldalio.tasks.TaskCompleteResult

import java.util.concurrent.Executor

class PcExtendMonitorHelper<T: Service>(
    private val service: T,
    private val callback: PcExtendMonitorCallback? = null,
    private val updateBindState: (Boolean) -> Unit = {},
    private val callbackHandler: Handler? = null
): ServiceConnection {

    // Sole identity for equals and hashCode, so two helpers made within the same elapsedRealtime
    // millisecond compare equal.
    private val timestamp = SystemClock.elapsedRealtime()

    // Forwards the service's messages to the callback, through callbackHandler when one is given.
    private val handlerCallback = Handler.Callback { msg: Message ->
        // The message is recycled once this callback returns, so posted callbacks use this copy.
        val serial = msg.arg1;
        val result: Boolean
        // Returning true marks the message handled. Any other what returns false, so
        // Handler.handleMessage gets it instead.
        when (msg.what) {
            PcExtendMonitorService.MSG_IDLE -> {
                if (callbackHandler != null) {
                    callbackHandler.post { callback?.onIdle() };
                } else {
                    callback?.onIdle();
                }
                result = true;
            }
            PcExtendMonitorService.MSG_COMPLETE -> {
                // If the bundle lacks the result, the !! throws only when a callback exists,
                // because the safe call skips evaluating its arguments. With callbackHandler, that
                // throw happens later on that handler's thread.
                val completeResult: TaskCompleteResult? = msg.data.extractParcelableExtra("com.taldalio.tasks.keys.BUNDLE_KEY_RESULT", TaskCompleteResult::class.java);
                if (callbackHandler != null) {
                    callbackHandler.post { callback?.onComplete(serial, completeResult!!) };
                } else {
                    // Reading msg.arg1 here is fine, because this branch runs before the message
                    // is recycled.
                    callback?.onComplete(msg.arg1, completeResult!!);
                }
                result = true;
            }
            // A queue message is reported as onStart with the serial.
            PcExtendMonitorService.MSG_QUEUE -> {
                if (callbackHandler != null) {
                    callbackHandler.post { callback?.onStart(serial) };
                } else {
                    callback?.onStart(msg.arg1);
                }
                result = true;
            }
            PcExtendMonitorService.MSG_CANCEL -> {
                if (callbackHandler != null) {
                    callbackHandler.post { callback?.onCancel(serial) };
                } else {
                    callback?.onCancel(msg.arg1);
                }
                result = true;
            }
            else -> result = false;
        }
        result
    };
    // The Handler runs on the main looper, so every reply the service sends to this Messenger is
    // handled on the main thread.
    private val helperMessenger = Messenger(Handler(Looper.getMainLooper(), handlerCallback));
    private var pcExtendMonitorService: PcExtendMonitorService? = null
    // Null before onCreate and after a disconnect or destroy. onServiceConnected completes it with
    // the bound service.
    private var settableFuture: ResolvableFuture<PcExtendMonitorService>? = null;

    // While unbound, the start is queued as a listener that runs on whichever thread completes the
    // future. If the future was cancelled, that listener finds a null service and does nothing.
    // With no future, nothing is started, yet true is still returned.
    fun beginExtend(pcExtendMonitorTask: PcExtendMonitorTask): Boolean {
        if (this.pcExtendMonitorService == null) {
            if (this.settableFuture != null) {
                this.settableFuture?.addListener(
                    Runnable { pcExtendMonitorService?.startExtendTask(pcExtendMonitorTask, helperMessenger) },
                    Executor { it.run() }
                );
            }
        } else {
            pcExtendMonitorService?.startExtendTask(pcExtendMonitorTask, helperMessenger);
        }
        return true;
    }

    // Mirrors beginExtend: the cancel is deferred until the future completes, and is skipped when
    // there is no future.
    fun cancelExtend() {
        if (this.pcExtendMonitorService == null) {
            if (this.settableFuture != null) {
                this.settableFuture?.addListener(
                    Runnable { pcExtendMonitorService?.cancelReceiving() },
                    Executor { it.run() }
                );
            }
        } else {
            pcExtendMonitorService?.cancelReceiving();
        }
    }

    // Equality ignores the service, the callback and the connection state.
    override fun equals(other: Any?): Boolean {
        var result = true;
        if (this !== other) {
            if (javaClass != other?.javaClass) {
                result = false;
            } else {
                result = timestamp.equals((other as PcExtendMonitorHelper<*>).timestamp);
            }
        }
        return result;
    }

    override fun hashCode(): Int {
        return timestamp.hashCode()
    }

    // Makes a fresh future before binding.
    fun onCreate(pcExtendMonitorTask: PcExtendMonitorTask) {
        // A future left by an earlier onCreate is replaced without being cancelled.
        settableFuture = ResolvableFuture.create<PcExtendMonitorService>();
        val bundle = Bundle();
        bundle.putParcelable("com.taldalio.tasks.keys.BUNDLE_KEY_EXTEND_MONITOR_MODE", PcExtendMonitorMode.parallelSyncMode());
        bundle.putParcelable("com.taldalio.tasks.keys.BUNDLE_KEY_MESSENGER", helperMessenger);
        bundle.putParcelable("com.taldalio.tasks.keys.BUNDLE_KEY_EXTEND_MONITOR_TASK", pcExtendMonitorTask);
        // BIND_AUTO_CREATE creates the service if needed. The connection results come back through
        // onServiceConnected and onServiceDisconnected.
        service.bindService(
            Intent(service, PcExtendMonitorService::class.java).putExtra("com.taldalio.tasks.EXTRA_KEY_BUNDLE", bundle),
            this,
            Context.BIND_AUTO_CREATE
        );
    }

    fun onDestroy() {
        // Bind state and the future are cleared only when connected, but unbinding is attempted
        // either way.
        if (this.pcExtendMonitorService != null) {
            updateBindState(false);
            val future = this.settableFuture;
            if (future != null) {
                this.settableFuture = null;
                future.cancel(false);
            }
        }
        service.unbindService(this);
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        Timber.tag("EXTEND_HELPER");
        Timber.d("onServiceConnected");
        // The cast requires an in-process LocalBinder and throws ClassCastException for any other
        // binder.
        this.pcExtendMonitorService = (service as PcExtendMonitorService.LocalBinder).getService();
        if (this.settableFuture != null) {
            // The field is assigned before set, because set runs the queued listeners right here
            // and they read the field.
            this.settableFuture?.set(this.pcExtendMonitorService);
        }
        updateBindState(true);
    }

    // With both the field and the future cleared, beginExtend and cancelExtend do nothing until
    // onCreate runs again.
    override fun onServiceDisconnected(name: ComponentName?) {
        Timber.tag("EXTEND_HELPER");
        Timber.d("onServiceDisconnected");
        updateBindState(false);
        this.pcExtendMonitorService = null;
        val future = this.settableFuture;
        if (future != null) {
            this.settableFuture = null;
            future.cancel(false);
        }
    }

    companion object {
        private const val TAG = "EXTEND_HELPER"
    }
}
