/*
 * Client-side companion to DeviceScanService, owned by an activity, which it holds only weakly.
 * onCreate binds to the service. On connection it registers a Messenger whose main-looper Handler
 * turns incoming scan messages into ScanResultCallback calls. start and stop send action intents
 * that carry the notification and its id. scan calls the bound service directly, and
 * bindStateListener is told whenever the binding is gained or lost.
 */
package com.taldalio.scanhelper

import timber.log.Timber

import android.app.Notification
import android.bluetooth.le.ScanResult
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
import androidx.activity.ComponentActivity
import com.taldalio.common.Misc
import com.taldalio.support.extractParcelableExtra
import com.taldalio.support.startServiceIntent
import java.lang.ref.WeakReference

class DeviceScanServiceHelper<T : ComponentActivity>(
    activity: T,
    // A Notification to be displayed represents the scanning activity.
    private val notificationId: Int,
    private val notification: Notification,
    private val bindStateListener: (Boolean) -> Unit = { },
    private val callbackHandler: ScanResultCallback
) : ServiceConnection {
    companion object {
        private const val TAG = "DSSH"
    }

    private val ref = WeakReference(activity)
    private val timestamp = SystemClock.elapsedRealtime()

    // Runs on the main thread. Messages are dropped unhandled while not bound, and unknown codes
    // return false. A result or status message with no parcel is consumed without calling the
    // callback.
    private val handler = Handler(Looper.getMainLooper()) dispatch@{ msg ->
        if (!serviceBind) {
            return@dispatch false
        }

        when (msg.what) {
            ScanMessageCode.SCAN_RESULT -> {
                msg.data.extractParcelableExtra(Keys.BUNDLE_KEY_RESULT, ScanResult::class.java)
                    ?.also { result ->
                        TAG.let {
                            Timber.tag(it)
                            Timber.d("scan result: $result")
                        }
                        callbackHandler.onScanResult(result)
                    } ?: return@dispatch true
            }

            ScanMessageCode.SCAN_ERROR -> {
                TAG.let {
                    Timber.tag(it)
                    Timber.d("scan error, ${Misc.scanCallbackErrorCodeToString(msg.arg1)}")
                }
                callbackHandler.onScanError(msg.arg1)
            }

            ScanMessageCode.SCAN_STATUS -> {
                // The status parcel is read under a literal key rather than a Keys constant, so
                // the sender must use this exact string.
                msg.data.extractParcelableExtra("com.taldalio.scanhelper.KEY_SCAN_STATUS", ScanStatus::class.java)
                    ?.also { status ->
                        callbackHandler.onStatus(status)
                    } ?: return@dispatch true
            }

            ScanMessageCode.SCAN_INTERRUPT -> {
                TAG.let {
                    Timber.tag(it)
                    Timber.d("scan interrupt")
                }
                callbackHandler.onInterrupt()
            }

            else -> {
                return@dispatch false
            }
        }

        true
    }

    private val messenger = Messenger(handler)
    private var deviceScanService: DeviceScanService? = null

    private var serviceBind = false

    // Two helpers are equal when they share the notification, the same activity instance and the
    // same creation time. A collected activity reads as null on both sides.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DeviceScanServiceHelper<*>

        return notification == other.notification
                && ref.get() == other.ref.get()
                && timestamp == other.timestamp
    }

    // Combines the same three fields as equals; a null activity hashes as 0.
    override fun hashCode(): Int = notification.hashCode().run {
        31 * this + ref.get().hashCode()
    }.run {
        31 * this + timestamp.hashCode()
    }

    // BIND_AUTO_CREATE creates the service if needed, so binding alone runs
    // DeviceScanService.onCreate. If the activity is gone, nothing happens.
    fun onCreate() {
        TAG.let {
            Timber.tag(it)
            Timber.d(
                "onCreate, ${ref.get()}, $messenger"
            )
        }

        val bundle = Bundle()
        val intent = Intent(ref.get() ?: return, DeviceScanService::class.java)
        intent.putExtra(Extras.EXTRA_KEY_BUNDLE, bundle)
        ref.get()?.bindService(intent, this, Context.BIND_AUTO_CREATE)
    }

    // Clears state and notifies the listener here because onServiceDisconnected is not called
    // after an explicit unbind.
    fun onDestroy() {
        TAG.let {
            Timber.tag(it)
            Timber.d(
                "onDestroy, ${ref.get()}, $messenger"
            )
        }
        ref.get()?.unbindService(this)
        serviceBind = false
        deviceScanService = null
        bindStateListener.invoke(false)
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        TAG.let {
            Timber.tag(it)
            Timber.d(
                "onServiceConnected, ${ref.get()}, $messenger"
            )
        }
        serviceBind = true

        // Only works when the service runs in the same process, since the binder must be the
        // service's LocalBinder.
        service as DeviceScanService.LocalBinder

        val serv = service.service
        TAG.let {
            Timber.tag(it)
            Timber.d("onServiceConnected, $serv")
        }
        serv.loadMessenger(messenger)
        deviceScanService = serv

        bindStateListener.invoke(true)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        TAG.let {
            Timber.tag(it)
            Timber.d(
                "onServiceDisconnected, ${ref.get()}, $messenger"
            )
        }
        serviceBind = false
        deviceScanService = null
        bindStateListener.invoke(false)
    }

    // Returns false unless bound with a live service reference; otherwise returns the service's
    // restartScan result.
    fun scan(uuid: String, deviceName: String): Boolean = if (!serviceBind) {
        false
    } else {
        deviceScanService.let {
            if (it == null) {
                false
            } else {
                it.restartScan(uuid, deviceName)
            }
        }
    }

    fun start() {
        TAG.let {
            Timber.tag(it)
            Timber.d(
                "start scan, ${ref.get()}, $messenger"
            )
        }

        val bundle = Bundle()
        // storeNotificationPack fills the given bundle, so packed carries the notification id and
        // notification that the service reads back before going foreground.
        val packed = com.taldalio.support.NotificationMisc.storeNotificationPack(bundle, notificationId, notification)

        val intent = Intent(ref.get() ?: return, DeviceScanService::class.java)
        intent.setAction("com.taldalio.scan.ACTION_START_SCAN")
        intent.putExtra(Extras.EXTRA_KEY_BUNDLE, packed)

        ref.get()?.startServiceIntent(intent)
    }

    // Builds the same notification bundle as start, because the service's stop path also enters
    // foreground before shutting down.
    fun stop() {
        val bundle = Bundle()
        val packed = com.taldalio.support.NotificationMisc.storeNotificationPack(bundle, notificationId, notification)

        val intent = Intent(ref.get() ?: return, DeviceScanService::class.java)
        intent.setAction("com.taldalio.scan.ACTION_STOP_SCAN")
        intent.putExtra(Extras.EXTRA_KEY_BUNDLE, packed)

        ref.get()?.startServiceIntent(intent)
    }
}
