/*
 * Runs Bluetooth device scanning as a bound, optionally foreground Android service that forwards
 * scan traffic to clients over Messengers. Clients bind in-process and get the service itself
 * through LocalBinder, then register a Messenger with loadMessenger. A single HostDeviceScan,
 * created in onCreate and released in onDestroy, does the scanning. It reports back through three
 * callbacks: one that broadcasts messages to every registered Messenger, one that leaves
 * foreground, and one that stops the service. Start and stop intents carry a bundle with a
 * notification and its id, which the service needs before it can enter foreground.
 */
package com.taldalio.scanhelper

import timber.log.Timber

import kotlinx.coroutines.Dispatchers
import android.annotation.SuppressLint
import android.app.Notification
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
import com.taldalio.support.extractParcelableExtra

@SuppressLint("ObsoleteSdkInt")
internal class DeviceScanService : LifecycleService() {
    companion object {
        const val TAG = "SS"
        /**
         * Lives in the companion, so it is shared across instances; onCreate replaces it and
         * onDestroy clears it.
         */
        private var hostDeviceScan: HostDeviceScan? = null
    }

    /**
     * Returned from onBind so an in-process client can cast the IBinder and call methods such as
     * restartScan directly.
     */
    inner class LocalBinder : Binder() {
        val service: DeviceScanService
            get() = this@DeviceScanService
    }

    private val binder = LocalBinder()

    /**
     * Lock object guarding messengerPool, which is touched both by sendMessageBack from
     * HostDeviceScan and by loadMessenger from bound clients.
     */
    private val messengerPoolObject = Any()
    private val messengerPool = ArrayList<Messenger>()

    private var foregroundFlag = false

    /**
     * On API 34 and above the service is started with the connected-device foreground type; older
     * versions use the untyped overload.
     */
    private fun hookForegroundService(notificationId: Int, notification: Notification) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(
                notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE
            )
        } else {
            startForeground(notificationId, notification)
        }
    }

    /**
     * Sends a copy of msg to every registered Messenger and drops any whose send throws, for
     * example because its receiver is gone. Each recipient gets a freshly obtained Message with a
     * deep-copied Bundle, so a Message is never sent twice and recipients never share data. Only
     * what, arg1, arg2 and data are copied.
     */
    private fun sendMessageBack(msg: Message) {
        synchronized(messengerPoolObject) {
            if (messengerPool.isEmpty()) {
                TAG.let {
                    Timber.tag(it)
                    Timber.e(
                        "messenger pool empty (${this@DeviceScanService}), ${msg.what}"
                    )
                }
                // The incoming message is recycled on both branches, so callers must not touch it
                // after this call.
                msg.recycle()
            } else {
                // Iterating a snapshot lets the failure handler remove from messengerPool without
                // disturbing the loop.
                for (messenger in messengerPool.toList()) {
                    Message.obtain().apply {
                        what = msg.what
                        arg1 = msg.arg1
                        arg2 = msg.arg2
                        data = msg.data.deepCopy()
                    }.let {
                        runCatching {
                            messenger.send(it)
                        }.onFailure { cause ->
                            TAG.let {
                                Timber.tag(it)
                                Timber.d(cause, "send message back: $msg")
                            }
                            messengerPool.remove(messenger)
                        }
                    }
                }
                msg.recycle()
            }
        }
    }

    /**
     * Records whether the service is in foreground and logs only when the value actually changes.
     */
    private fun setForegroundFlag(flag: Boolean) {
        val old = foregroundFlag
        foregroundFlag = flag
        if (foregroundFlag != old) {
            TAG.let {
                Timber.tag(it)
                Timber.d("foreground flag: [$old] -> [$foregroundFlag]")
            }
        }
    }

    private fun unhookForegroundService() {
        TAG.let {
            Timber.tag(it)
            Timber.d("unhookForegroundService")
        }
        // STOP_FOREGROUND_REMOVE also takes the notification down.
        stopForeground(STOP_FOREGROUND_REMOVE)
    }

    /**
     * A Messenger already in the pool is not added again, but it is still passed on to the host
     * each time.
     */
    fun loadMessenger(messenger: Messenger) {
        synchronized(messengerPoolObject) {
            if (messengerPool.contains(messenger)) {
                TAG.let {
                    Timber.tag(it)
                    Timber.d("dup messenger")
                }
            } else {
                messengerPool.add(messenger)
            }
        }

        hostDeviceScan?.loadMessenger(messenger)
    }

    override fun onBind(intent: Intent): IBinder? {
        super.onBind(intent)
        TAG.let {
            Timber.tag(it)
            Timber.d("onBind, $intent")
        }
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        TAG.let {
            Timber.tag(it)
            Timber.d("onCreate, $this")
        }

        // The lambdas give the host its only ways back into the service: broadcasting a message,
        // leaving foreground (flag first, then stopForeground), and stopping the whole service.
        hostDeviceScan = HostDeviceScan(
            this,
            lifecycleScope,
            Dispatchers.Default,
            { message -> sendMessageBack(message) },
            {
                setForegroundFlag(false)
                unhookForegroundService()
            },
            { stopSelf() }
        ).also { it.init() }
    }

    override fun onDestroy() {
        super.onDestroy()
        TAG.let {
            Timber.tag(it)
            Timber.d("onDestroy, $this")
        }

        hostDeviceScan?.release()
        hostDeviceScan = null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val superResult = super.onStartCommand(intent, flags, startId)

        // A null intent or an unknown action falls through to START_NOT_STICKY with no other
        // effect.
        when (intent?.action) {
            "com.taldalio.scan.ACTION_START_SCAN" -> {
                TAG.let {
                    Timber.tag(it)
                    Timber.d(
                        StringBuilder("onStartCommand($this), ACTION_START_SCAN (")
                        .append(startId)
                        .append(')').toString()
                    )
                }

                val bundle = intent?.extractParcelableExtra(Extras.EXTRA_KEY_BUNDLE, Bundle::class.java)

                if (bundle == null) {
                    TAG.let {
                        Timber.tag(it)
                        Timber.e("missing bundle")
                    }
                    // Returns the superclass result rather than START_NOT_STICKY when the request
                    // cannot be served.
                    return superResult
                }

                val pack = com.taldalio.support.NotificationMisc.loadNotificationPack(bundle)
                    ?: return superResult

                setForegroundFlag(true)
                hookForegroundService(pack.notificationId, pack.notification)

                val host = hostDeviceScan
                if (host != null) {
                    host.notifyForeground(true)
                } else {
                    TAG.let {
                        Timber.tag(it)
                        Timber.e("host null")
                    }
                }
            }

            "com.taldalio.scan.ACTION_STOP_SCAN" -> {
                TAG.let {
                    Timber.tag(it)
                    Timber.d(
                        StringBuilder("onStartCommand($this), ACTION_STOP_SCAN (")
                        .append(startId)
                        .append(')')
                        .toString()
                    )
                }

                val bundle = intent?.extractParcelableExtra(Extras.EXTRA_KEY_BUNDLE, Bundle::class.java)

                if (bundle == null) {
                    TAG.let {
                        Timber.tag(it)
                        Timber.e("missing bundle")
                    }
                    return superResult
                }

                val pack = com.taldalio.support.NotificationMisc.loadNotificationPack(bundle)
                    ?: return superResult

                // The stop path still enters foreground with the supplied notification first. It
                // then tells the host foreground is off, drops foreground and calls stopSelf, so
                // each stop request makes exactly one startForeground call.
                setForegroundFlag(true)
                hookForegroundService(pack.notificationId, pack.notification)
                hostDeviceScan?.notifyForeground(false)

                setForegroundFlag(false)
                unhookForegroundService()
                stopSelf()
            }
        }

        return START_NOT_STICKY
    }

    /**
     * Returns false when no host exists; otherwise returns the host's own result.
     */
    fun restartScan(uuid: String, deviceName: String): Boolean {
        val serv = hostDeviceScan ?: return false

        return serv.restartScan(uuid, deviceName)
    }
}
