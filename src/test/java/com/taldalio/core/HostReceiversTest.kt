/*
 * Registers each host-facing broadcast receiver on the Robolectric application, sends the
 * broadcasts it listens for, idles the main looper so they are delivered, and unregisters it. The
 * host is a reflection proxy that logs each call as its method name plus its arguments. The
 * assertions therefore compare the whole call log as strings.
 */
package com.taldalio.core

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.os.BatteryManager
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** The receivers PxigoService registers, driven by their broadcasts, with the host recording calls. */
@RunWith(RobolectricTestRunner::class)
class HostReceiversTest {
    private val app = RuntimeEnvironment.getApplication()
    private val calls = mutableListOf<String>()
    /**
     * Arguments are joined with ", " inside parentheses. A call without arguments has null args
     * and logs the bare name, as askPausePcExtend and onLeAdapterOff do.
     */
    private val host = Proxy.newProxyInstance(IHost::class.java.classLoader, arrayOf(IHost::class.java)) { _, m, args ->
        calls += m.name + (args?.joinToString(prefix = "(", postfix = ")") ?: "")
        null
    } as IHost

    @Test
    fun batteryLevelReachesHost() {
        val receiver = BatteryBroadcastReceiver(host)
        receiver.register(app)
        app.sendBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42))
        // Robolectric delivers broadcasts through the main looper. Idling it before unregister is
        // what puts the call into the log.
        ShadowLooper.idleMainLooper()
        receiver.unregister(app)
        assertEquals("notifyBatteryChange(42)", calls.last())
    }

    @Test
    fun extendPauseAndManualStopReachHost() {
        val receiver = PcExtendMonitorBroadcastReceiver(host)
        receiver.register(app)
        // Both actions are limited to this app's package with setPackage, and they must reach the
        // host in the order sent.
        app.sendBroadcast(Intent("com.taldalio.tasks.pcExtendMonitor.ACTION_PAUSE_EXTEND").setPackage(app.packageName))
        app.sendBroadcast(Intent("com.taldalio.tasks.pcExtendMonitor.ACTION_MANUAL_STOP_EXTEND").setPackage(app.packageName))
        ShadowLooper.idleMainLooper()
        receiver.unregister(app)
        assertEquals(listOf("askPausePcExtend", "askStopPcExtend"), calls)
    }

    @Test
    fun adapterAclAndBondBroadcastsReachHost() {
        val device = app.getSystemService(BluetoothManager::class.java)!!.adapter.getRemoteDevice("00:11:22:33:44:55")
        val receiver = BluetoothBondingBroadcastReceiver(host)
        receiver.register(app)
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF))
        app.sendBroadcast(Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device))
        app.sendBroadcast(Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
            .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE)
            .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDED))
        // A broadcast without its device extra is dropped.
        app.sendBroadcast(Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED))
        ShadowLooper.idleMainLooper()
        receiver.unregister(app)
        // STATE_OFF logs onLeAdapterOff with no arguments. The bond change logs the device, then
        // the new state BOND_NONE (10), then the previous BOND_BONDED (12). The ACL disconnect
        // without a device adds nothing.
        assertEquals(
            listOf("onLeAdapterOff", "notifyAclChanged(AclConnect, $device)", "notifyBondState($device, 10, 12)"),
            calls
        )
    }
}
