/*
 * Binds the given context to NetModeService, keeps the service once connected and forwards calls
 * to it, parking calls made before the bind completes as listeners on a ResolvableFuture. onCreate
 * must run first: it creates the future and starts binding. onServiceConnected installs the
 * messenger, stores the service, resolves the future and reports this helper through
 * updateBindState. onDestroy or onServiceDisconnected reports null and cancels the future.
 * Messages the service sends back arrive on the main-looper messenger and are decoded for the
 * optional callback or directControl.
 */
package com.taldalio.network

import androidx.concurrent.futures.ResolvableFuture
import timber.log.Timber
import com.taldalio.support.extractParcelableExtra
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

class NetModeServiceHelper<T: Context> constructor(
    private val context: T,
    private val updateBindState: (NetModeServiceHelper<T>?) -> Unit = {},
    private val callback: INetOperateModeCallback? = null,
    private val directControl: IP2pControl? = null,
): ServiceConnection {

    companion object {
        private const val TAG = "NMSH"
    }

    private var netModeService: NetModeService? = null
    private var serviceBind = false
    // Created in onCreate and set with the service in onServiceConnected, which runs every
    // listener queued while unbound. Once it is cancelled and nulled, forwarded calls made while
    // unbound are dropped until onCreate runs again.
    private var settableFuture: ResolvableFuture<NetModeService>? = null
    // Creation time in milliseconds is the helper's only identity for equals and hashCode, so two
    // helpers created in the same millisecond compare equal whatever their context or callbacks.
    private  val timestamp = SystemClock.elapsedRealtime()

    // The handler sits on the main looper, so handleMessage always runs on the main thread,
    // whichever thread the service sends from.
    private val messenger = Messenger(Handler(Looper.getMainLooper()) { msg -> handleMessage(msg) })

    private fun handleMessage(msg: Message): Boolean {
        // Returning false marks the message as unhandled. Nothing is handled after unbinding, and
        // with no callback even the WiFi Direct messages for directControl are dropped.
        if (!serviceBind) return false

        val callback = this.callback ?: return false

        // Message codes delivered from NetModeService through the loaded messenger
        when(msg.what) {
            NetModeCode.NET_MODE_EVENT -> {
                val event: NetModeEvent = msg.data.extractParcelableExtra(
                    "com.taldalio.network.keys.BUNDLE_KEY_NET_MODE_EVENT",
                    NetModeEvent::class.java
                ) ?: return false
                callback.onNetModeEvent(event)
            }
            NetModeCode.NET_MODE_DEFAULT_ACTIVE -> {
                callback.onDefaultActive()
            }
            NetModeCode.NET_MODE_WIFI_DIRECT -> {
                // This shadows the outer Message. From here on, msg is the parcelled WiFi Direct
                // payload, or null when the bundle lacks it.
                val msg: WiFiDirectMsg? = msg.data.extractParcelableExtra(
                    "com.taldalio.network.keys.BUNDLE_KEY_WIFI_DIRECT",
                    WiFiDirectMsg::class.java
                )

                if (msg != null) {
                    Timber.tag(TAG)
                    Timber.d("NET_MODE_WIFI_DIRECT, $msg")
                    // Subtypes other than these two are only logged, yet the message still counts
                    // as handled.
                    when(msg) {
                        is WiFiDirectReportName -> { directControl?.reportPhoneWifiDirectName(msg.name) }
                        is WiFiDirectRequestDisconnect -> { directControl?.sendWifiDirectDisconnectRequestToPc() }
                    }
                }
            }
            else -> return false
        }

        return true
    }

    fun connect(netSpec: NetSpec): Boolean {
        val netModeService = this.netModeService
        if (netModeService == null) {
            // With no service yet, the call becomes a listener that runs on the resolving thread
            // and reads the field again at that point. If the future is null because onCreate was
            // never called or the service disconnected, the call is simply lost.
            settableFuture?.addListener(
                { this.netModeService?.connect(netSpec) },
                { it.run() }
            )
        } else {
            netModeService.connect(netSpec)
        }
        // This is true whether the call ran now, was queued or was lost.
        return true
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as NetModeServiceHelper<*>

        return timestamp == other.timestamp
    }

    override fun hashCode(): Int {
        return timestamp.hashCode()
    }

    fun onCreate() {
        Timber.tag(TAG)
        Timber.d("onCreate")
        settableFuture = ResolvableFuture.create()
        val intent = Intent(context, NetModeService::class.java)
        context.bindService(intent, this, Context.BIND_AUTO_CREATE)
    }


    fun onDestroy() {
        Timber.tag(TAG)
        Timber.d("onDestroy")
        serviceBind = false
        // Only a helper that had connected reports null and cancels its future. One destroyed
        // before connecting leaves its future pending.
        netModeService?.let {
            updateBindState(null)
            settableFuture?.let { future ->
                settableFuture = null
                future.cancel(false)
            }
        }
        // Unbinding happens in every case, even if the service never connected.
        context.unbindService(this)
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        Timber.tag(TAG)
        Timber.d("onServiceConnected")
        // The cast holds only for a same-process bind that returns NetModeService.LocalBinder. Any
        // other binder throws ClassCastException.
        val ns = (service as NetModeService.LocalBinder).service
        // The messenger is handed over before the field and future are set, so the service can
        // already message back while queued calls are still waiting.
        ns.loadMessenger(messenger)
        netModeService = ns
        serviceBind = true
        // Queued listeners run here, after netModeService is assigned, so each one finds the
        // service and does not fall into the null-safe no-op.
        settableFuture?.set(ns)
        updateBindState(this)

    }

    override fun onServiceDisconnected(name: ComponentName?) {
        Timber.tag(TAG)
        Timber.d("onServiceDisconnected")
        updateBindState(null)
        serviceBind = false
        netModeService = null
        // The field is nulled before cancel. If any listener is still pending it then sees a null
        // service and does nothing.
        settableFuture?.let {
            settableFuture = null
            it.cancel(false)
        }
    }

    fun onStatusFromPc(connectionStatus: Int, bundle: Bundle?) {
        val netModeService = this.netModeService
        if (netModeService == null) {
            settableFuture?.addListener(
                { this.netModeService?.onStatusFromPc(connectionStatus, bundle) },
                { it.run() }
            )
        } else {
            netModeService.onStatusFromPc(connectionStatus, bundle)
        }
    }

    fun recoverStatus(previousWiFiDirectConnectStatus: Boolean, bundle: Bundle?) {
        val netModeService = this.netModeService
        if (netModeService == null) {
            settableFuture?.addListener(
                Runnable {
                    this.netModeService?.recoverStatus(previousWiFiDirectConnectStatus, bundle)
                },
                { it.run() })
        } else {
            netModeService.recoverStatus(previousWiFiDirectConnectStatus, bundle)
        }
    }

    fun updateHost(bundle: Bundle): Boolean {
        val netModeService = this.netModeService
        if (netModeService == null) {
            settableFuture?.addListener(
                { this.netModeService?.updateHost(bundle) },
                { it.run() })
        } else {
            netModeService.updateHost(bundle)
        }
        return true
    }

}
