/*
 * Connects an activity to DeviceBondService and passes the service's bond messages on to a
 * BondCallback. onCreate binds the service. onServiceConnected stores the service from the binder,
 * hands it a messenger that wraps a main-looper handler, and reports onBind(true). The handler
 * drops messages unless serviceBond is set and maps each BondMessage code to one callback method.
 * startBondDevice forwards a scan result only while bound, and onDestroy unbinds and clears that
 * state. The companion functions start or stop the service by intent action, attaching a
 * notification pack.
 */
package com.taldalio.scanhelper

import timber.log.Timber

import android.app.Notification
import android.bluetooth.BluetoothDevice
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
import com.taldalio.support.NotificationMisc
import com.taldalio.support.startServiceIntent
import java.lang.ref.WeakReference

class DeviceBondHelper<T : ComponentActivity>(
    activity: T,
    private val callback: BondCallback? = null
) : ServiceConnection {
    /**
     * The activity is held weakly. Once it is collected, onCreate returns without binding and
     * unbindService is skipped.
     */
    private val ref = WeakReference(activity)
    /**
     * Creation time in nanoseconds is the only value equals and hashCode use, so two helpers are
     * equal only when created at the same instant.
     */
    private val timestamp = SystemClock.elapsedRealtimeNanos()

    // Messages from the bond service are only handled while the service is bound
    private val handler = Handler(Looper.getMainLooper()) { message ->
        if (!serviceBond) return@Handler false

        // arg1 holds either the ready flag (non-zero means true) or the wait-user variant,
        // depending on what.
        when(message.what) {
            BondMessage.BOND_SERVICE_READY -> {
                with(Timber.Forest){
                    tag(TAG)
                    d("BondMessage.BOND_SERVICE_READY")
                }
                callback?.onBondServiceReady(message.arg1 != 0)
            }
            BondMessage.BOND_WAIT_USER -> {
                with(Timber.Forest){
                    tag(TAG)
                    d("BondMessage.BOND_WAIT_USER")
                }
                callback?.onWaitUser(message.arg1)
            }
            BondMessage.BOND_RESULT -> {
                with(Timber.Forest){
                    tag(TAG)
                    d("BondMessage.BOND_RESULT")
                }
                val data = message.data ?: return@Handler true
                // The variant is read only for logging; the whole bundle reaches onBondResult
                // unchanged.
                val variant = data.getInt("com.taldalio.scanhelper.BUNDLE_KEY_BOND_VARIANT", BluetoothDevice.ERROR)
                with(Timber.Forest){
                    tag(TAG)
                    d("BondMessage.BOND_RESULT, variant: $variant")
                }
                callback?.onBondResult(data)
            }
            else -> {
                // Unknown codes return false, so the Handler's own handleMessage receives them.
                return@Handler false
            }
        }
        true
    }
    private val messenger = Messenger(handler)

    /**
     * True from onServiceConnected until onServiceDisconnected or onDestroy. It gates both
     * incoming messages and startBondDevice.
     */
    private var serviceBond = false
    private var service : DeviceBondService? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DeviceBondHelper<*>

        if (timestamp != other.timestamp) return false

        return true
    }

    override fun hashCode(): Int {
        return timestamp.hashCode()
    }

    fun onCreate() {
        with(Timber.Forest) {
            tag(TAG)
            d("onCreate")
        }

        val extras = Bundle()
        // Returns before binding if the activity is gone. BIND_AUTO_CREATE creates the service if
        // it is not running.
        val serviceIntent = Intent(ref.get() ?: return, DeviceBondService::class.java)
        serviceIntent.putExtra("com.taldalio.scanhelper.EXTRA_KEY_BUNDLE", extras)
        ref.get()?.bindService(serviceIntent, this, Context.BIND_AUTO_CREATE)
    }

    fun onDestroy() {
        with(Timber.Forest) {
            tag(TAG)
            d("onDestroy")
        }

        ref.get()?.unbindService(this)
        // unbindService does not trigger onServiceDisconnected, so onBind(false) is reported here
        // directly.
        callback?.onBind(false)

        serviceBond = false
        service = null
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        with(Timber.Forest) {
            tag(TAG)
            d("onServiceConnected")
        }

        serviceBond = true
        // A binder of any other type leaves service null while serviceBond stays true, so
        // startBondDevice then returns false.
        this.service = (service as? DeviceBondService.LocalBinder)?.service
        this.service?.loadMessenger(messenger)
        callback?.onBind(true)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        with(Timber.Forest) {
            tag(TAG)
            d("onServiceDisconnected")
        }

        serviceBond = false
        service = null
        callback?.onBind(false)
    }

    /**
     * Returns false when not bound or when no service is held; otherwise it returns the service's
     * own result.
     */
    fun startBondDevice(scanResult: ScanResult): Boolean {
        if (serviceBond) {
            return service?.startBondDevice(scanResult) ?: false
        }
        return false
    }

    companion object {
        private const val TAG = "DBH"

        /**
         * Sends ACTION_BOND_DEVICE with the bundle returned by storeNotificationPack as the extra.
         */
        fun startBondService(context: Context, notification: Notification, notificationId: Int) {
            val extras = Bundle()
            val pack = NotificationMisc.storeNotificationPack(extras, notificationId, notification)
            val serviceIntent = Intent(context, DeviceBondService::class.java)
            serviceIntent.setAction(Actions.ACTION_BOND_DEVICE)
            serviceIntent.putExtra("com.taldalio.scanhelper.EXTRA_KEY_BUNDLE", pack)

            with(Timber.Forest){
                tag(TAG)
                d("Start bond service")
            }
            context.startServiceIntent(serviceIntent)
        }

        /**
         * Same as startBondService but with ACTION_STOP_BOND_SERVICE, so the stop request also
         * goes out through a start call.
         */
        fun stopBondService(context: Context, notification: Notification, notificationId: Int) {
            val extras = Bundle()
            val pack = NotificationMisc.storeNotificationPack(extras, notificationId, notification)
            val serviceIntent = Intent(context, DeviceBondService::class.java)
            serviceIntent.setAction(Actions.ACTION_STOP_BOND_SERVICE)
            serviceIntent.putExtra("com.taldalio.scanhelper.EXTRA_KEY_BUNDLE", pack)

            with(Timber.Forest){
                tag(TAG)
                d("Stop bond service")
            }
            context.startServiceIntent(serviceIntent)
        }
    }
}
