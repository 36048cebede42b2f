/*
 * A bound service that owns a HostNetMode and passes calls from local binder clients through to
 * it. The HostNetMode is created in onCreate, and onCreate blocks until its init returns. The
 * HostNetMode is released in onDestroy. Clients obtain the service instance through LocalBinder,
 * which works for callers in the same process.
 */
package com.taldalio.network

import android.content.Intent
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.Messenger
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.runBlocking

class NetModeService : LifecycleService() {
    /**
     * Assigned in onCreate. Any access before that throws.
     */
    private lateinit var hostNetMode: HostNetMode

    private val binder = LocalBinder()

    inner class LocalBinder : Binder() {
        val service: NetModeService get() = this@NetModeService
    }

    override fun onCreate() {
        super.onCreate()
        hostNetMode = HostNetMode(this, lifecycleScope)
        // Blocks onCreate until init finishes, so a client that has bound can call the forwarding
        // methods against an initialized HostNetMode.
        runBlocking {
            hostNetMode.init()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        hostNetMode.release()
    }

    override fun onBind(intent: Intent): IBinder? {
        // LifecycleService's onBind advances the service lifecycle, so it runs before the binder
        // is returned.
        super.onBind(intent)
        return binder
    }

    fun connect(netSpec: NetSpec) = hostNetMode.connect(netSpec)

    fun loadMessenger(messenger: Messenger) {
        hostNetMode.loadMessenger(messenger)
    }

    fun onStatusFromPc(connectionStatus: Int, bundle: Bundle?) {
        hostNetMode.onStatusFromPc(connectionStatus, bundle)
    }

    fun recoverStatus(previousWiFiDirectConnectStatus: Boolean, bundle: Bundle?) {
        hostNetMode.recoverStatus(previousWiFiDirectConnectStatus, bundle)
    }

    fun updateHost(bundle: Bundle) = hostNetMode.updateHost(bundle)

    companion object {
        private const val TAG = "NMS"
        private const val DEBUG = false
    }
}
