/*
 * Runs a lifecycle-aware Android service that hosts a CentralHost, keeps an ongoing notification,
 * and accepts commands through start intents and through a Messenger bound to the main looper.
 * onCreate must run first: it injects dependencies, builds the notification and messenger, creates
 * the central host, registers three broadcast receivers and initializes the host, while onDestroy
 * releases and unregisters them. Start intents are routed by action: some promote the service to
 * foreground and drop back out when the device database holds no devices. Each non-empty action
 * that does not return early is forwarded to the central host synchronously through runBlocking.
 */
package com.drarivel.core

import dagger.internal.Preconditions
import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import com.drarivel.fusion.R
import com.drarivel.fusion.buildMainBroadcastPendingIntent
import com.drarivel.fusion.buildNotification
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.core.BatteryBroadcastReceiver
import com.taldalio.core.BluetoothBondingBroadcastReceiver
import com.taldalio.core.PcExtendMonitorBroadcastReceiver
import com.taldalio.core.constant.Constants
import com.taldalio.core.utility.PreferenceUtility
import com.taldalio.devicedb.IDeviceDb
import com.taldalio.log_utils.LogHelper
import com.taldalio.log_utils.LogHelperCallback
import com.taldalio.log_utils.TimberLog
import com.taldalio.support.extractParcelableExtra
import dagger.android.HasAndroidInjector
import javax.inject.Inject
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class PxigoService : LifecycleService() {
    @Inject lateinit var deviceDb: IDeviceDb
    @Inject lateinit var timberLog: TimberLog
    @Inject lateinit var centralHostFactory: CentralHostFactory
    /**
     * The receivers are lazy because they capture centralHost, which is lateinit; touching any of
     * them before centralHost is assigned in onCreate would throw.
     */
    private val bluetoothBondingBroadcastReceiver by lazy {
        BluetoothBondingBroadcastReceiver(centralHost)
    }
    private val batteryBroadcastReceiver by lazy {
        BatteryBroadcastReceiver(centralHost)
    }
    private val pcExtendMonitorBroadcastReceiver by lazy {
        PcExtendMonitorBroadcastReceiver(centralHost)
    }

    private var iconId = R.drawable.notification_icon
    private lateinit var centralHost: CentralHost
    private lateinit var preferenceUtility: PreferenceUtility
    private lateinit var pendingIntent: PendingIntent
    /**
     * Built in onCreate, may be replaced by a notification carried in a launch-check intent, and
     * cleared in onDestroy.
     */
    private var notification: Notification? = null
    private lateinit var messenger: Messenger
    /**
     * Forwards each zipped log file's Uri to the central host for sharing, off the main thread on
     * the Default dispatcher.
     */
    private val logHelperCallback = object: LogHelperCallback {
        override fun onZipCreated(uri: Uri) {
            lifecycleScope.launch(Dispatchers.Default) {
                d(Tags.HostManager, "zipped log file: $uri")
                centralHost.shareInternalUris(listOf(uri))
            }
        }
    }
    private val logHelper by lazy {
        LogHelper(this, this, logHelperCallback)
    }

    /**
     * Logs only real transitions, so repeated promotions or demotions produce no extra log lines.
     */
    private var foregroundFlag = false
        set(value) {
            val prevFlag = field
            field = value
            if (value != prevFlag)
                d(Tags.Service, "foreground flag: [$prevFlag] -> [$value]")
        }

    /**
     * The handler runs on the main looper and returns true for the three known codes; any other
     * code returns false and is left unhandled here.
     */
    private fun createMessenger() = Messenger(Handler(mainLooper, Handler.Callback(
        fun(msg: Message): Boolean {
            val code = MsgCodes.parse(msg.what)
            d(Tags.Service, "code: $code")
            return when(code) {
                MsgCodes.MsgDeviceAppeared -> {
                    d(Tags.Service, "MsgDeviceAppeared")
                    val macAddress = msg.data.getString("com.taldalio.pxigo.BUNDLE_KEY_MAC_ADDRESS")
                    lifecycleScope.launch(Dispatchers.Default + SupervisorJob()) {
                        // A message without the MAC address extra is silently ignored.
                        macAddress?:return@launch
                        centralHost.deviceAppeared(macAddress)
                    }
                    true
                }

                MsgCodes.MsgDeviceDisappeared -> {
                    d(Tags.Service, "MsgDeviceDisappeared")
                    val macAddress = msg.data.getString("com.taldalio.pxigo.BUNDLE_KEY_MAC_ADDRESS")
                    lifecycleScope.launch(Dispatchers.Default + SupervisorJob()) {
                        macAddress?:return@launch
                        centralHost.deviceDisappeared(macAddress)
                    }
                    true
                }

                MsgCodes.MsgCheckForeground -> {
                    // replyTo is read before launching because the Message can be recycled once
                    // the handler returns, so the coroutine must not read it later.
                    val msgFrom = msg.replyTo
                    lifecycleScope.launch(Dispatchers.Default + SupervisorJob()) {
                        // The reply carries the foreground state in arg1 and the device count in
                        // arg2; for example, a foreground service with 3 stored devices answers
                        // with arg1 = 1 and arg2 = 3.
                        val reply = Message.obtain(
                            null,
                            MsgCodes.MsgCheckForeground.code,
                            if (foregroundFlag) 1 else 0,
                            deviceDb.loadDeviceCount(),
                            null
                        )
                        // A failed send is only logged, so a client that has gone away cannot
                        // crash the service.
                        runCatching {
                            msgFrom.send(reply)
                        }.onFailure {
                            d(Tags.Service, it)
                        }
                    }
                    true
                }

                else -> false
            }
        }
    )))

    private fun getCurrentNotification() = notification!!

    fun promoteForeground() {
        d(Tags.Service, "createNotification, $foregroundFlag")
        foregroundFlag = true
        startForeground(Constants.NOTIFICATION_ID, notification)
    }

    fun stopForegroundAndRemoveNotification() {
        d(Tags.Service, "removeNotification, $foregroundFlag")
        foregroundFlag = false
        stopForeground(STOP_FOREGROUND_REMOVE)
    }

    override fun onBind(intent: Intent): IBinder {
        d(Tags.Service, "onBind")
        super.onBind(intent)
        return messenger.binder
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Unless the kmIn preference is set, a configuration change is turned into a screen-size
        // update action, blocking the main thread until the host returns.
        if (!preferenceUtility.kmIn) {
            runBlocking {
                centralHost.dispatchStartCommandAction(
                    "com.taldalio.pxigo.action_update_screen_size",
                    Intent(this@PxigoService, PxigoService::class.java)
                )
            }
        }
    }

    override fun onCreate() {
        // Member injection through the application's Dagger injector
        val app = application
        // Injection has to happen before anything below reads the injected fields; an application
        // without an Android injector cannot host this service.
        if (app !is HasAndroidInjector) {
            throw RuntimeException(
                "${app.javaClass.canonicalName} does not implement ${HasAndroidInjector::class.java.canonicalName}"
            )
        }
        val injector = app.androidInjector()
        Preconditions.checkNotNull(injector, "%s.androidInjector() returned null", app.javaClass)
        injector.inject(this)
        super.onCreate()
        d(Tags.Service, "onCreate")
        preferenceUtility = PreferenceUtility(application)
        pendingIntent = buildMainBroadcastPendingIntent()
        // The notification is ongoing and cannot be cleared, and an existing one is kept rather
        // than rebuilt.
        if (notification == null) notification = buildNotification(iconId, pendingIntent, R.string.RunningService).apply {
            // ongoing and not clearable by the user
            flags = Notification.FLAG_ONGOING_EVENT or Notification.FLAG_NO_CLEAR
        }
        messenger = createMessenger()
        // centralHost must exist before the receivers are registered, since their lazy
        // construction reads it, and before init is called.
        centralHost = centralHostFactory.create(this, logHelper)
        bluetoothBondingBroadcastReceiver.register(this)
        batteryBroadcastReceiver.register(this)
        pcExtendMonitorBroadcastReceiver.register(this)
        centralHost.init(application)
    }

    override fun onDestroy() {
        super.onDestroy()
        d(Tags.Service, "onDestroy")
        // Teardown mirrors onCreate: the notification is dropped, the host released and all three
        // receivers unregistered.
        if (notification != null) notification = null
        centralHost.release()
        bluetoothBondingBroadcastReceiver.unregister(this)
        batteryBroadcastReceiver.unregister(this)
        pcExtendMonitorBroadcastReceiver.unregister(this)
        lifecycleScope.launch {
            timberLog.flush { }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        d(Tags.Service, "onStartCommand")
        // A null intent is what the system passes when it restarts a sticky service; the service
        // goes foreground first, then drops back out and stays sticky if no devices are stored,
        // otherwise it runs a launch check and returns START_NOT_STICKY.
        if (intent == null) {
            d(Tags.Service, "intent == null, crash?")
            promoteForeground()
            val deviceCount = runBlocking(EmptyCoroutineContext) {
                deviceDb.loadDeviceCount()
            }
            if (deviceCount == 0) {
                stopForegroundAndRemoveNotification()
                return START_STICKY
            }

            runBlocking {
                centralHost.dispatchStartCommandAction(
                    "com.taldalio.pxigo.action_launch_check",
                    Intent(this@PxigoService, PxigoService::class.java)
                )
            }
            return START_NOT_STICKY
        }

        val action = intent.action
        if (action.isNullOrEmpty()) {
            return START_NOT_STICKY
        }

        d(Tags.Service, "Action, $action")

        when (action) {
            "com.taldalio.pxigo.action_launch_check" -> {
                // A launch check needs both a bundle and a notification inside it; if either is
                // missing the action is not dispatched. The received notification replaces the
                // current one before promotion.
                val bundle: Bundle = intent.extractParcelableExtra("com.taldalio.pxigo.EXTRA_KEY_BUNDLE", Bundle::class.java)
                    ?: return START_NOT_STICKY
                notification = bundle.extractParcelableExtra("com.taldalio.pxigo.BUNDLE_KEY_NOTIFICATION", Notification::class.java)
                    ?: return START_NOT_STICKY
                d(Tags.Service, "ACTION_LAUNCH_CHECK source: ${bundle.getString("com.taldalio.pxigo.BUNDLE_KEY_SOURCE")}")
                promoteForeground()
            }
            "com.taldalio.pxigo.action_launch_check_from_boot" -> {
                // The boot path repeats the zero-device check; with at least one device stored it
                // falls through to the dispatch below.
                promoteForeground()
                val deviceCount = runBlocking(EmptyCoroutineContext) {
                    deviceDb.loadDeviceCount()
                }
                if (deviceCount == 0) {
                    stopForegroundAndRemoveNotification()
                    return START_STICKY
                }
            }
        }

        // Reached by every other non-empty action and by the two launch-check actions above, and
        // always reports START_STICKY.
        runBlocking {
            centralHost.dispatchStartCommandAction(action, intent)
        }

        return START_STICKY
    }
}
