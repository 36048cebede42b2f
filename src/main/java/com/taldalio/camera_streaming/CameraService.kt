/*
 * Runs camera streaming as a lifecycle-aware Android service that clients reach either through a
 * local binder or through start intents carrying a Bundle. onCreate builds a HostCamera and passes
 * it three things: sendMessageBack as its reply path, a callback that clears the foreground flag
 * and removes the notification, and a callback that only calls stopSelf. Most public methods
 * simply forward to that HostCamera. Registered Messengers are kept in a pool with its own lock,
 * and each outgoing Message is copied once per messenger; a messenger whose send fails is dropped.
 * A separate lock guards the foreground flag, and each change of that flag is sent to the pool as
 * an INIT_MESSENGER message.
 */
package com.taldalio.camera_streaming

import kotlinx.coroutines.Dispatchers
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
import android.os.RemoteException
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import com.taldalio.devstub.GoModuleInfoOk
import com.taldalio.network.NetworkInformation
import com.taldalio.support.NotificationMisc
import com.taldalio.support.extractParcelableExtra
import kotlinx.coroutines.launch
import timber.log.Timber

@SuppressLint("ObsoleteSdkInt")
class CameraService : LifecycleService() {

    /**
     * Returned by onBind so an in-process client can get this service instance directly and call
     * its public methods.
     */
    inner class LocalBinder : Binder() {
        val service : CameraService
            get() {
                return this@CameraService
            }
    }

    private val binder = LocalBinder()
    /**
     * Lock object for messengerPool; loadMessenger and sendMessageBack both take it before reading
     * or changing the list.
     */
    private val messengerPoolObject = Any()
    private val messengerPool = ArrayList<Messenger>()
    /**
     * Lock object for flagForeground, taken by updateForegroundFlag and loadMessenger.
     */
    private var flagForegroundObject = Any()
    /**
     * Starts false and changes only through setFlagForeground.
     */
    private var flagForeground = false

    /**
     * Assigned in onCreate; any forwarding method called before that throws because the lateinit
     * property is not yet initialized.
     */
    internal lateinit var hostCamera: HostCamera

    private fun hookForegroundService(notificationId: Int, notification: Notification) {
        // From API 34 on, the camera foreground service type is passed explicitly; older levels
        // use the two-argument startForeground.
        if (Build.VERSION_CODES.UPSIDE_DOWN_CAKE <= Build.VERSION.SDK_INT) {
            startForeground(notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA)
        } else {
            startForeground(notificationId, notification)
        }
    }

    private fun reportState(flag: Boolean) {
        // arg1 carries the flag as 1 for foreground and 0 otherwise.
        val message = Message().apply {
            what = CameraStatusCode.INIT_MESSENGER
            arg1 = if (flag) 1 else 0
        }
        // Delivery errors are swallowed, so a status report never throws into its caller.
        runCatching { sendMessageBack(message) }
    }

    /**
     * Sends one message to every registered Messenger. Each receiver gets its own obtained Message
     * with what, arg1, arg2 and a deep copy of data, so receivers never share a Message object.
     * The incoming message is recycled whether the pool is empty or not, so callers must not reuse
     * it after this call.
     */
    internal fun sendMessageBack(message: Message) {
        synchronized(messengerPoolObject) {
            if (messengerPool.isNotEmpty()) {
                val iterator = messengerPool.iterator()
                while (iterator.hasNext()) {
                    val messenger = iterator.next()
                    val next = Message.obtain()
                    next.what = message.what
                    next.arg1 = message.arg1
                    next.arg2 = message.arg2
                    // deepCopy keeps receivers from sharing mutable Bundle contents with each
                    // other or with the original.
                    next.data = message.data.deepCopy()
                    val state = runCatching { messenger.send(next) }.onFailure {
                        Timber.tag(TAG).e(it, "message back")
                    }.exceptionOrNull()
                    // a messenger that failed to deliver is dropped from the pool
                    when {
                        state is RemoteException -> {
                            // Only an undelivered copy is recycled here; a delivered copy now
                            // belongs to the receiving handler.
                            next.recycle()
                            // Removing through the iterator lets the loop keep walking the list
                            // without a ConcurrentModificationException.
                            iterator.remove()
                        }
                        state != null -> {
                            next.recycle()
                            iterator.remove()
                        }
                    }
                }
                // The caller's message is recycled after all copies have gone out; the early
                // return skips the second recycle below.
                message.recycle()
                return
            }
            message.recycle()
        }
    }

    /**
     * Callers hold flagForegroundObject around this call; only a real transition is logged.
     */
    private fun setFlagForeground(flag: Boolean) {
        val original = flagForeground
        flagForeground = flag
        if (flag != original) {
            Timber
                .tag(TAG)
                .d("foreground flag: [$original] -> [$flag]")
        }
    }

    /**
     * Removes the notification and then asks the service to stop; stopSelf only ends the service
     * once no client is still bound.
     */
    private fun unhookForegroundService(source: String) {
        Timber
            .tag(TAG)
            .d("unhookForegroundService, $source")
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    /**
     * Compares and writes the flag under the lock, then reports outside it, and only when the
     * value actually changed. For example, two calls with true in a row send a single report with
     * arg1 = 1. The report runs on the main dispatcher in lifecycleScope, so it is cancelled once
     * the service is destroyed.
     */
    private fun updateForegroundFlag(flag: Boolean) {
        val send = synchronized(flagForegroundObject) {
            val send = flagForeground != flag
            setFlagForeground(flag)
            send
        }
        if (send) {
            lifecycleScope.launch(Dispatchers.Main) {
                reportState(flag)
            }
        }
    }

    fun changeRotation(rotation: DeviceOrientation): Boolean {
        return hostCamera.changeRotation(rotation)
    }

    /**
     * Adds a client Messenger once; a duplicate is only logged. The current flag is sent right
     * away so a new client does not wait for the next change, but reportState goes to the whole
     * pool, so existing clients receive it again too.
     */
    fun loadMessenger(messenger: Messenger, source: String) {
        synchronized(messengerPoolObject) {
            if (!messengerPool.contains(messenger)) {
                messengerPool.add(messenger)
            } else {
                Timber.tag(TAG).w("dup messenger($source)")
            }
        }
        val flag = synchronized(flagForegroundObject) {
            flagForeground
        }
        reportState(flag)
    }

    /**
     * super.onBind is still called for LifecycleService's lifecycle dispatch; its result is
     * ignored and the local binder is returned.
     */
    override fun onBind(intent: Intent): IBinder {
        super.onBind(intent)
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        Timber.tag(TAG).d("onCreate")
        // Both trailing lambdas end the service: the first also clears the foreground flag and
        // removes the notification, logging the given source, while the second only calls
        // stopSelf.
        hostCamera = HostCamera(
            this,
            this,
            lifecycleScope,
            Dispatchers.Default,
            ::sendMessageBack,
            { source ->
                updateForegroundFlag(false)
                unhookForegroundService(source)
            },
            { stopSelf() }
        )
        hostCamera.init()
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.tag(TAG).d("onDestroy")
        hostCamera.release()
    }

    /**
     * Handles two actions; a null or unknown action just returns the LifecycleService result. Both
     * actions need the Bundle extra and a notification pack, and return early without entering the
     * foreground if either is missing.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val result = super.onStartCommand(intent, flags, startId)
        when (intent?.action) {
            "com.taldalio.camera.ACTION_START_CAMERA" -> {
                Timber.tag(TAG).d("onStartCommand: ACTION_START_CAMERA")
                val bundle = intent.extractParcelableExtra("com.taldalio.camera.EXTRA_KEY_BUNDLE", Bundle::class.java)
                if (bundle == null) {
                    Timber.tag(TAG).e("missing bundle")
                    return result
                }
                val pack = NotificationMisc.loadNotificationPack(bundle) ?: return result
                // The start path also needs a launch parameter; if it is null, neither the
                // foreground switch nor the job start happens.
                val param = loadCameraLaunchParam(bundle) ?: return result
                // Order matters: the flag is set first, then the notification is posted, then the
                // camera job starts.
                updateForegroundFlag(true)
                hookForegroundService(pack.notificationId, pack.notification)
                hostCamera.startJob(param)
            }
            "com.taldalio.camera.ACTION_STOP_CAMERA" -> {
                Timber.tag(TAG).d("onStartCommand: ACTION_STOP_CAMERA")
                val bundle = intent.extractParcelableExtra("com.taldalio.camera.EXTRA_KEY_BUNDLE", Bundle::class.java)
                if (bundle == null) {
                    Timber.tag(TAG).e("missing bundle")
                    return result
                }
                val pack = NotificationMisc.loadNotificationPack(bundle) ?: return result
                // The stop path briefly enters the foreground with the supplied notification,
                // stops the main job, then clears the flag and removes the notification. If the
                // flag was false beforehand, clients receive true and then false; if it was
                // already true, they receive only false.
                updateForegroundFlag(true)
                hookForegroundService(pack.notificationId, pack.notification)
                hostCamera.stopMainJob(SourceTraceForStop.Stop)
                updateForegroundFlag(false)
                unhookForegroundService("action ACTION_STOP_CAMERA")
                stopSelf()
            }
        }
        return result
    }

    fun pause(): Boolean {
        return hostCamera.pause()
    }

    fun prepareClose(): Boolean {
        return hostCamera.prepareClose()
    }

    fun reloadTask(
        streamingType: StreamingType,
        moduleInfo: GoModuleInfoOk,
        lensFacing: Int,
        reportPendingIntent: PendingIntent,
        networkInformation: NetworkInformation,
        resInfo: ResInfo
    ) {
        hostCamera.reloadTask(
            streamingType,
            moduleInfo,
            lensFacing,
            reportPendingIntent,
            networkInformation,
            resInfo
        )
    }

    fun resume(source: String): Boolean {
        return hostCamera.resume(source)
    }

    fun startBindPreview(view: androidx.camera.view.PreviewView, resInfo: ResInfo) : Boolean {
        return hostCamera.startBindPreview(view, resInfo)
    }

    fun startUnbindPreview() : Boolean {
        return hostCamera.startUnbindPreview()
    }

    fun switchCamera(): Boolean {
        return hostCamera.switchCamera()
    }

    fun updateNetworkInformation(moduleInfo: GoModuleInfoOk?, networkInformation: NetworkInformation): Boolean {
        return hostCamera.updateNetworkInformation(moduleInfo, networkInformation)
    }
    companion object {
        /**
         * Timber tag shared by every log line of this service.
         */
        const val TAG = "camera-service"
    }
}
