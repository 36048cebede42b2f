/*
 * Lets an activity drive MirrorService. It binds to the service to track status, sends start,
 * resolution and stop commands as service intents, and builds the update intents that fill the
 * service's content-update pending intent. onCreate binds and onDestroy unbinds, so the two must
 * be paired with the activity lifecycle. onServiceConnected stores the local service and hands it
 * a main-thread Messenger, through which REPORT_EVENT messages reach the optional MirrorCallback.
 * The bind flag and the service reference are the shared state, and isRunning and setResolution
 * check both before acting.
 */
package com.taldalio.display_mirror

import android.annotation.SuppressLint
import android.app.Notification
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Messenger
import android.os.SystemClock

import androidx.activity.ComponentActivity

import com.taldalio.common.ConnectKey
import com.taldalio.devstub.NetworkProfile
import com.taldalio.network.NetworkInformation
import com.taldalio.network.NetworkReport
import com.taldalio.support.NotificationMisc
import com.taldalio.support.extractParcelableExtra
import com.taldalio.support.startServiceIntent

import timber.log.Timber

import java.lang.ref.WeakReference

@SuppressLint("ObsoleteSdkInt")
class MirrorHelper<out T : ComponentActivity>(
    activity: T,
    private val notification: Notification,
    private val notificationId: Int,
    private val callbackInstance: MirrorCallback? = null
) : ServiceConnection {
    @Suppress("MemberVisibilityCanBePrivate", "RedundantVisibilityModifier")
    companion object {
        const val TAG = "mirror-helper"

        /**
         * Each builder puts a Bundle tagged with an UpdateContentType under EXTRA_KEY_BUNDLE, the
         * same extra key the service intents use, so the result can fill in the mutable
         * content-update pending intent when sent.
         */
        fun buildBtDisconnectMessage(): Intent {
            val updateBundle = Bundle().apply {
                putParcelable("com.taldalio.display_mirror.KEY_CONTENT_UPDATE_TYPE", UpdateContentType.BtDisconnect)
            }

            return Intent().apply {
                putExtra("com.taldalio.display_mirror.EXTRA_KEY_BUNDLE", updateBundle)
            }
        }

        /**
         * Pairs the ConnectivityReport type with the report itself, while the mode-change builder
         * below pairs ModeChange with NetworkInformation.
         */
        fun buildConnectivityChangeReport(report: NetworkReport): Intent {
            val updateBundle = Bundle().apply {
                putParcelable("com.taldalio.display_mirror.KEY_CONTENT_UPDATE_TYPE", UpdateContentType.ConnectivityReport)
                putParcelable("com.taldalio.network.BUNDLE_KEY_NETWORK_REPORT", report)
            }

            return Intent().apply {
                putExtra("com.taldalio.display_mirror.EXTRA_KEY_BUNDLE", updateBundle)
            }
        }

        fun buildNetworkModeChangeReport(networkInformation: NetworkInformation): Intent {
            val updateBundle = Bundle().apply {
                putParcelable("com.taldalio.display_mirror.KEY_CONTENT_UPDATE_TYPE", UpdateContentType.ModeChange)
                putParcelable("com.taldalio.network.BUNDLE_KEY_NETWORK_INFORMATION", networkInformation)
            }

            return Intent().apply {
                putExtra("com.taldalio.display_mirror.EXTRA_KEY_BUNDLE", updateBundle)
            }
        }
    }

    /**
     * Held weakly so the helper, which the messenger handler captures, does not keep the activity
     * reachable; each use re-reads it and may get null.
     */
    private val ref = WeakReference(activity)
    /**
     * Creation time in nanoseconds. equals and hashCode use only this value, so two helpers are
     * equal only when built at the same elapsed-realtime nanosecond.
     */
    private val timestamp = SystemClock.elapsedRealtimeNanos()

    private var serviceBind = false
    private var mirrorService: MirrorService? = null

    /**
     * Runs on the main looper. Messages that arrive while unbound, or that carry an unknown what
     * code, return false as unhandled; handled ones return true.
     */
    private val messenger = Messenger(Handler(Looper.getMainLooper()) {
        if (!serviceBind) {
            return@Handler false
        }

        when (it.what) {
            MirrorEventMessage.READY -> {
                Timber.apply {
                    tag(TAG)
                    d("READY")
                }
            }

            MirrorEventMessage.REPORT_EVENT -> {
                Timber.apply {
                    tag(TAG)
                    d("REPORT_EVENT")
                }

                // A REPORT_EVENT lacking either the connect key or the mirror event is still
                // marked handled, but the callback is not notified.
                val connectKey = it.data
                    .extractParcelableExtra("com.taldalio.common.CONNECT_KEY", ConnectKey::class.java)
                    ?: return@Handler true
                val event = it.data
                    .extractParcelableExtra("BUNDLE_KEY_MIRROR_EVENT", MirrorEvent::class.java)
                    ?: return@Handler true

                callbackInstance?.onMirrorStatus(connectKey, event)
            }

            else -> {
                return@Handler false
            }
        }

        return@Handler true
    })

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MirrorHelper<*>
        if (timestamp != other.timestamp) return false

        return true
    }

    override fun hashCode(): Int {
        return timestamp.hashCode()
    }

    /**
     * True only while bound and the service reports active. After onServiceDisconnected the
     * service reference stays set, but the false bind flag still makes this false.
     */
    val isRunning: Boolean
        get() {
            return serviceBind && mirrorService?.isActive ?: false
        }

    /**
     * Binds with BIND_NOT_FOREGROUND and an empty bundle extra. The logged result only says
     * whether binding started; the connection itself arrives later in onServiceConnected.
     */
    fun onCreate() {
        val intent = Intent(ref.get() ?: return, MirrorService::class.java)
        val bundle = Bundle()
        intent.putExtra("com.taldalio.display_mirror.EXTRA_KEY_BUNDLE", bundle)

        val result = (ref.get() as? ContextWrapper)?.bindService(intent, this, Context.BIND_NOT_FOREGROUND)
        Timber.apply {
            tag(TAG)
            d("bind result: $result")
        }
    }

    /**
     * Clears state here because Android does not call onServiceDisconnected for a client-initiated
     * unbind. This must follow a successful onCreate bind, since unbinding an unregistered
     * connection throws.
     */
    fun onDestroy() {
        (ref.get() as? ContextWrapper)?.unbindService(this)
        serviceBind = false
        mirrorService = null

        callbackInstance?.onBindState(serviceBind)
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        Timber.apply {
            tag(TAG)
            d("onServiceConnected")
        }

        serviceBind = true
        // Any binder that is not a MirrorService.LocalBinder leaves mirrorService null while
        // serviceBind is true, so isRunning stays false.
        mirrorService = (service as? MirrorService.LocalBinder)?.service
        // Handing over the messenger lets the service post messages that the handler above
        // dispatches.
        mirrorService?.loadMessenger(messenger)

        callbackInstance?.onBindState(serviceBind)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        Timber.apply {
            tag(TAG)
            d("onServiceDisconnected")
        }

        // mirrorService is left set here; only the bind flag gates isRunning and setResolution.
        serviceBind = false

        callbackInstance?.onBindState(serviceBind)
    }

    /**
     * Sends the spec as an ACTION_SELECT_RESOLUTION service intent only when bound to a service
     * that reports active; otherwise the call is dropped after logging. Timber.tag applies only to
     * the next log call, which is the i() below.
     */
    fun setResolution(resolutionSpec: ResolutionSpecs) {
        Timber.tag(TAG)
        val service = mirrorService
        Timber.i("resolution spec: $resolutionSpec, $serviceBind ${service != null} ${service?.isActive ?: false}")
        if (!serviceBind) return
        if (mirrorService?.isActive != true) return

        val bundle = Bundle().apply {
            putParcelable("com.taldalio.display_mirror.KEY_RESOLUTION_SPEC", resolutionSpec)
        }

        val intent = Intent(ref.get() ?: return, MirrorService::class.java).apply {
            action = "com.taldalio.display_mirror.ACTION_SELECT_RESOLUTION"
            putExtra("com.taldalio.display_mirror.EXTRA_KEY_BUNDLE", bundle)
        }

        ref.get()?.startServiceIntent(intent)
    }

    /**
     * Packs every session setting into one bundle under EXTRA_KEY_BUNDLE and sends it as
     * ACTION_START_PROJECTION through startServiceIntent. Unlike setResolution, it does not check
     * the binding. The bundle starts as the one storeNotificationPack returns for the notification
     * and its id, and data is stored as the projection intent.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    fun start(
        data: Intent,
        virtualMetrics: VirtualMetrics,
        initLayout: DisplayLayout,
        resolutionSpec: ResolutionSpecs,
        streamingType: StreamingType,
        networkProfile: NetworkProfile,
        port: Int,
        accessToken: String,
        connectKey: ConnectKey,
        statusExtraBundleKey: String,
        vararg statusIntent: PendingIntent
    ) {
        Timber.apply {
            tag(TAG)
            i("start mirror, resolution spec: $resolutionSpec")
        }

        val bundle = Bundle().let {
            NotificationMisc.storeNotificationPack(it, notificationId, notification).also { bundle ->
                bundle.putParcelable("com.taldalio.display_mirror.KEY_PROJECTION_INTENT", data)
                bundle.putParcelable("com.taldalio.display_mirror.KEY_VIRTUAL_METRICS", virtualMetrics)
                bundle.putParcelable("com.taldalio.display_mirror.KEY_INIT_DISPLAY_LAYOUT", initLayout)
                bundle.putParcelable("com.taldalio.display_mirror.KEY_RESOLUTION_SPEC", resolutionSpec)
                bundle.putParcelable("com.taldalio.display_mirror.KEY_STREAMING_TYPE", streamingType)
                bundle.putParcelable("com.taldalio.display_mirror.KEY_NETWORK", networkProfile)
                // The content-update pending intent targets MirrorService with
                // ACTION_UPDATE_NETWORK and is passed through wrapPendingIntent under its own key.
                bundle.putParcelable(
                    "com.taldalio.display_mirror.KEY_CONTENT_UPDATE_PENDING_INTENT",
                    wrapPendingIntent(
                        "com.taldalio.display_mirror.KEY_CONTENT_UPDATE_PENDING_INTENT",
                        ref.get()!!.createContentUpdatePendingIntent()
                    )
                )
                bundle.putInt("com.taldalio.display_mirror.KEY_PORT", port)
                bundle.putString("com.taldalio.display_mirror.KEY_ACCESS_TOKEN", accessToken)
                bundle.putParcelable("com.taldalio.common.CONNECT_KEY", connectKey)
                bundle.putString("com.taldalio.display_mirror.KEY_STATUS_EXTRA_BUNDLE_KEY", statusExtraBundleKey)
                // The spread copies the vararg into an ArrayList; with no status intents the list
                // is empty.
                bundle.putParcelableArrayList("com.taldalio.display_mirror.KEY_STATUS_INTENT", arrayListOf(*statusIntent))
            }
        }

        val intent = Intent(ref.get() ?: return, MirrorService::class.java).apply {
            action = "com.taldalio.display_mirror.ACTION_START_PROJECTION"
            putExtra("com.taldalio.display_mirror.EXTRA_KEY_BUNDLE", bundle)
        }

        ref.get()?.startServiceIntent(intent)
    }

    /**
     * Asks the service to stop projecting through an action intent and leaves the binding
     * untouched; stopMirror below stops the service itself instead.
     */
    fun stop() {
        val stopIntent = Intent(ref.get() ?: return, MirrorService::class.java).apply {
            action = "com.taldalio.display_mirror.ACTION_STOP_PROJECTION"
        }

        ref.get()?.startServiceIntent(stopIntent)
    }
}

/**
 * Builds a service pending intent carrying ACTION_UPDATE_NETWORK, which start hands to the service
 * as its content-update target.
 */
private fun Context.createContentUpdatePendingIntent(): PendingIntent {
    val intent = Intent(this, MirrorService::class.java)
    intent.action = "com.taldalio.display_mirror.ACTION_UPDATE_NETWORK"

    // Request code 0 with FLAG_UPDATE_CURRENT reuses a single pending intent for every caller.
    // Mutable: the sender fills in the update bundle (an immutable intent would drop it).
    return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)!!
}

/**
 * Stops MirrorService directly with stopService, independent of any helper; a service that is
 * still bound keeps running until its clients unbind.
 */
@Suppress("MemberVisibilityCanBePrivate")
fun Context.stopMirror() {
    stopService(Intent(this, MirrorService::class.java))
}
