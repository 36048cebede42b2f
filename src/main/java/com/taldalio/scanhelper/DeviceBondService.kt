/*
 * Runs a started and bound Android service that owns one HostDeviceBond, created in onCreate and
 * released in onDestroy, and relays its Message reports to each client Messenger registered
 * through loadMessenger. Clients in the same process bind, take the service from LocalBinder,
 * register a Messenger and call startBondDevice. The bond action promotes the service to the
 * foreground with a notification rebuilt from an extras bundle, while the stop action cancels the
 * bond guard timer, drops foreground and stops the service. Every access to the messenger pool
 * holds messengerPoolObject.
 */
package com.taldalio.scanhelper

import kotlinx.coroutines.Dispatchers
import android.annotation.SuppressLint
import android.bluetooth.le.ScanResult
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import com.taldalio.support.NotificationMisc
import timber.log.Timber

/**
 * 負責配對藍牙裝置的服務
 *
 */
class DeviceBondService: LifecycleService() {

    companion object {

        private const val TAG = "DBR"
    }

    /**
     * Its service getter hands out this instance directly, so binding only works from the same
     * process.
     */
    private val binder = LocalBinder()

    /**
     * Assigned in onCreate, which Android runs before onBind and onStartCommand; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var hostDeviceBond: HostDeviceBond

    /**
     * [messengerPool] 操作用的同步鎖
     */
    private val messengerPoolObject = Any()
    /**
     * Bound clients' messengers that receive reportMessage broadcasts; loadMessenger keeps entries
     * unique, while failed sends and onUnbind remove them.
     */
    private val messengerPool = arrayListOf<Messenger>()

    /**
     * 記錄目前是否已上升為前景服務, 在 ACTION_STOP_BOND_SERVICE 時清除
     */
    private var foregroundFlag: Boolean = false

    /**
     * 廣播本服務收到的訊息給有註冊的 messenger, 傳送失敗的 messenger 會被移除
     *
     * @param message 原始訊息物件 - 內容會被複製給每個 messenger, 處理後會被回收
     */
    private fun reportMessage(message: Message) {
        synchronized(messengerPoolObject) {
            if (messengerPool.isEmpty()) {
                Timber.tag(TAG).e("messenger pool empty ($this), ${message.what}")
                message.recycle()
                return
            }

            // Iterating a snapshot lets a dead messenger be removed inside the loop. Each
            // messenger gets its own Message and deep-copied Bundle, because a Message instance
            // can be enqueued only once; with three messengers where the second is dead, three
            // copies are obtained, the second send fails and the pool ends with two.
            messengerPool.toList().forEach { messenger ->
                val msg = Message.obtain()
                msg.what = message.what
                msg.arg1 = message.arg1
                msg.arg2 = message.arg2
                msg.data = message.data.deepCopy()
                val result = runCatching { messenger.send(msg) }
                if (result.isFailure) messengerPool.remove(messenger)
            }
            // The original is recycled here, so callers must not touch a message after passing it
            // in.
            message.recycle()
        }
    }

    private fun setForegroundFlag(flag: Boolean) {
        val oldValue = foregroundFlag
        foregroundFlag = flag

        // log 記錄
        if (flag != oldValue)
            Timber.tag(TAG).d("foreground flag: [$oldValue] -> [$flag]")
    }

    @SuppressLint("ObsoleteSdkInt")
    private fun unhookForegroundService() {
        Timber.tag(TAG).d("unhookForegroundService")
        stopForeground(STOP_FOREGROUND_REMOVE)
    }

    fun loadMessenger(messenger: Messenger) {
        synchronized(messengerPoolObject) {
            // Messenger equality follows the binder it wraps, so registering the same client twice
            // is ignored.
            if (messengerPool.contains(messenger)) {
                Timber.tag(TAG).d("dup messenger")
                return@synchronized
            }

            messengerPool.add(messenger)
        }
    }

    override fun onBind(intent: Intent): IBinder {
        // super.onBind lets LifecycleService record the bind in its lifecycle; its return value is
        // replaced by the local binder.
        super.onBind(intent)
        return binder
    }

    override fun onUnbind(intent: Intent): Boolean {
        // Once every client has unbound, the registered messengers have no receiver left; a client
        // that binds again registers its messenger through loadMessenger. Returning true has the
        // system call onUnbind again when the clients of a later bind have left.
        synchronized(messengerPoolObject) {
            messengerPool.clear()
        }
        super.onUnbind(intent)
        return true
    }

    override fun onCreate() {
        super.onCreate()
        Timber.tag(TAG).d("onCreate")
        // The callbacks route reports through reportMessage, clear the foreground flag before
        // leaving foreground, and stop the service; init runs only once the field is assigned.
        hostDeviceBond = HostDeviceBond(
            context = this,
            lifecycleScope = lifecycleScope,
            dispatcher = Dispatchers.Default,
            reportMessage = { message -> reportMessage(message) },
            unhookForeground = {
                setForegroundFlag(false)
                unhookForegroundService()
            },
            onStopSelf = { stopSelf() },
        )
        hostDeviceBond.init()
    }

    override fun onDestroy() {
        super.onDestroy()

        // log 記錄
        Timber.tag(TAG).d("onDestroy")

        // super.onDestroy has already moved the lifecycle to destroyed, which cancels
        // lifecycleScope, so release runs after coroutines in that scope are cancelled.
        hostDeviceBond.release()
    }

    @SuppressLint("MissingPermission")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val result = super.onStartCommand(intent, flags, startId)

        when (intent?.action) {
            "com.taldalio.scan.ACTION_BOND_DEVICE" -> {
                Timber.tag(TAG).d("ACTION_BOND_DEVICE ($startId)")

                // 轉型 intent extra bundle 為 NotificationPack
                val bundle = intent?.getBundleExtra("com.taldalio.scanhelper.EXTRA_KEY_BUNDLE") ?: run {
                    Timber.tag(TAG).d("missing scan result bundle")
                    stopSelf()
                    return result
                }
                val pack = NotificationMisc.loadNotificationPack(bundle) ?: return result

                setForegroundFlag(true)

                // 上升前景服務
                startForeground(pack.notificationId, pack.notification)
                hostDeviceBond.notifyForeground(true)
            }

            "com.taldalio.scan.ACTION_STOP_BOND_SERVICE" -> {
                Timber.tag(TAG).d("ACTION_STOP_BOND_SERVICE ($startId)")

                // 轉型 intent extra bundle 為 NotificationPack
                val bundle = intent?.getBundleExtra("com.taldalio.scanhelper.EXTRA_KEY_BUNDLE") ?: run {
                    Timber.tag(TAG).d("missing scan result bundle")
                    stopSelf()
                    return result
                }
                val pack = NotificationMisc.loadNotificationPack(bundle) ?: return result

                setForegroundFlag(true)

                // 上升前景服務
                startForeground(pack.notificationId, pack.notification)
                // The service is still foreground here, so HostDeviceBond hears it has left
                // foreground and its guard timer is cancelled before the notification is removed
                // and the service stops.
                hostDeviceBond.notifyForeground(false)
                hostDeviceBond.cancelBondGuardTimer()

                setForegroundFlag(false)

                // 用 stopForeground 移除服務, 在呼叫 stopSelf 清除自己
                unhookForegroundService()
                stopSelf()
            }
        }

        return result
    }

    fun startBondDevice(scanResult: ScanResult): Boolean {
        return hostDeviceBond.startBondDevice(scanResult)
    }

    inner class LocalBinder: Binder() {
        val service: DeviceBondService
            get() = this@DeviceBondService
    }
}
