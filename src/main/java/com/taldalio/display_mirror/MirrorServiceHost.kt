/*
 * Runs a lifecycle-aware bound service that turns incoming intents into calls on a HostMirror,
 * which it builds in onCreate and releases in onDestroy. onStartCommand reads the action and a
 * bundle extra, checks what each action needs, and forwards to the matching host action. The start
 * action also puts the service in the foreground first. HostMirror calls back through the
 * functions handed to it to leave the foreground, stop the service and send messages to every
 * registered Messenger. Clients that bind receive a LocalBinder that returns this service, and
 * they register a Messenger through loadMessenger to receive those messages.
 */
package com.taldalio.display_mirror

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import com.taldalio.network.NetworkInformation
import com.taldalio.network.NetworkInformationOk
import com.taldalio.network.NetworkReport
import com.taldalio.support.NotificationMisc
import com.taldalio.support.extractParcelableExtra
import timber.log.Timber
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The mirror service of the current generation: a thin host for [HostMirror], driven by the
 * intents that MirrorHelper sends. (MirrorService.kt holds the older, self-contained service.)
 */
class MirrorService : LifecycleService() {
    companion object {
        const val TAG = "mirror-service"
    }

    /**
     * Binder for in-process clients; its service property gives direct access to the running
     * instance.
     */
    inner class LocalBinder : Binder() {
        val service: MirrorService
            get() = this@MirrorService
    }

    private val binder = LocalBinder()

    /**
     * Holds each messenger once. Entries whose send fails are removed in sendMessageBack.
     */
    private val messengerPool: MutableList<Messenger> = CopyOnWriteArrayList()

    /**
     * Created in onCreate, so any use before onCreate throws for an uninitialised lateinit.
     */
    internal lateinit var host: HostMirror

    /**
     * Set to true just after going foreground on start, and set to false only by
     * unhookForegroundService.
     */
    private var running = false

    /**
     * True while a mirroring session runs.
     */
    val isActive: Boolean
        get() = running

    /**
     * Adds the messenger only if it is not already present, so a client that registers twice still
     * gets each message once.
     */
    fun loadMessenger(messenger: Messenger) {
        if (!messengerPool.contains(messenger)) {
            messengerPool.add(messenger)
        }
    }

    private fun sendMessageBack(message: Message) {
        // Iterates over a snapshot, so removing a messenger inside the loop does not disturb the
        // walk. A failed send removes only that messenger, and the rest still receive the message.
        for (messenger in messengerPool.toList()) {
            runCatching {
                messenger.send(message)
            }.onFailure {
                messengerPool.remove(messenger)
            }
        }
    }

    /**
     * From API 34, a foreground service that uses media projection must pass the media projection
     * service type to startForeground.
     */
    private fun hookForegroundService(notification: Notification, id: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(id, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
        } else {
            startForeground(id, notification)
        }
    }

    /**
     * Passed to HostMirror as unhookForeground. It clears the running flag and removes the
     * foreground notification.
     */
    private fun unhookForegroundService() {
        Timber.tag(TAG).d("unhookForegroundService")
        running = false
        stopForeground(Service.STOP_FOREGROUND_REMOVE)
    }

    override fun onBind(intent: Intent): IBinder {
        super.onBind(intent)
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        Timber.tag(TAG).d("onCreate")
        // Hands the host this service's lifecycle scope and references to its own methods, so the
        // host can leave the foreground, stop the service and reply to clients.
        host = HostMirror(
            context = this,
            scope = lifecycleScope,
            unhookForeground = ::unhookForegroundService,
            onStopSelf = ::stopSelf,
            sendMessageBack = ::sendMessageBack,
        )
        host.initHost()
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.tag(TAG).d("onDestroy")
        host.releaseHost()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The superclass result is returned on every path, including each early return for missing
        // data.
        val result = super.onStartCommand(intent, flags, startId)
        if (intent == null) {
            return result
        }
        // Every action reads the same bundle extra, but its absence only matters for the actions
        // that need it.
        val bundleExtra = intent.getBundleExtra("com.taldalio.display_mirror.EXTRA_KEY_BUNDLE")
        when (intent.action) {
            "com.taldalio.display_mirror.ACTION_START_PROJECTION" -> {
                Timber.tag(TAG).d("onStartCommand, ACTION_START_PROJECTION")
                if (bundleExtra == null) {
                    Timber.tag(TAG).e("missing bundle extra")
                    return result
                }
                // If either load returns null, the start ends silently before the service goes
                // foreground.
                val pack = NotificationMisc.loadNotificationPack(bundleExtra) ?: return result
                val param = loadProjectionParam(this, bundleExtra) ?: return result
                // Goes foreground before the projection starts, which on API 34 needs the media
                // projection service type active.
                hookForegroundService(pack.notification, pack.notificationId)
                running = true
                host.actionStartProjection(param, startId)
            }

            "com.taldalio.display_mirror.ACTION_STOP_PROJECTION" -> {
                Timber.tag(TAG).d("onStartCommand, ACTION_STOP_PROJECTION")
                host.actionStopProjection()
            }

            "com.taldalio.display_mirror.ACTION_SELECT_RESOLUTION" -> {
                // A null bundle and a missing spec both yield null here, and either one ends the
                // command with an error log.
                val specs = bundleExtra?.extractParcelableExtra(
                    "com.taldalio.display_mirror.KEY_RESOLUTION_SPEC",
                    ResolutionSpecs::class.java
                )
                if (specs == null) {
                    Timber.tag(TAG).e("missing parameters (resolution)")
                    return result
                }
                host.actionSelectResolution(specs)
            }

            "com.taldalio.display_mirror.ACTION_UPDATE_NETWORK" -> {
                if (bundleExtra == null) {
                    Timber.tag(TAG).d("missing bundle")
                    return result
                }
                val type = bundleExtra.extractParcelableExtra(
                    "com.taldalio.display_mirror.KEY_CONTENT_UPDATE_TYPE",
                    UpdateContentType::class.java
                )
                if (type == null) {
                    Timber.tag(TAG).d("missing type")
                    return result
                }
                when (type) {
                    UpdateContentType.ModeChange -> {
                        // Only an OK network information moves on; any other kind, or none at all,
                        // ends the command without a host call.
                        val information = bundleExtra.extractParcelableExtra(
                            "com.taldalio.network.BUNDLE_KEY_NETWORK_INFORMATION",
                            NetworkInformation::class.java
                        ) as? NetworkInformationOk ?: return result
                        host.actionModeChange(information)
                    }

                    UpdateContentType.ConnectivityReport -> {
                        val report = bundleExtra.extractParcelableExtra(
                            "com.taldalio.network.BUNDLE_KEY_NETWORK_REPORT",
                            NetworkReport::class.java
                        ) ?: return result
                        host.actionConnectivityReport(report)
                    }

                    // A BtDisconnect update takes the same path as ACTION_STOP_PROJECTION.
                    UpdateContentType.BtDisconnect -> host.actionStopProjection()
                }
            }

            else -> Unit
        }
        return result
    }
}
