/*
 * Tests DeviceBondHelper from a plain ComponentActivity against a DeviceBondService whose binder
 * is registered for bindService. Bonds are started from ScanResults for shadow devices whose
 * createBond succeeds. ACTION_BOND_STATE_CHANGED broadcasts built by bondStateChanged then play
 * the system's part. The first test also starts the service in the foreground and checks the ready
 * callback, and both tests check that exactly one Ok result comes back carrying the dongle's scan
 * result.
 */
package com.taldalio.scanhelper

import android.Manifest
import android.app.Notification
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.activity.ComponentActivity
import com.taldalio.support.extractParcelableExtra
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowBluetoothDevice

/**
 * The system bond of the dongle found by the scan, driven through DeviceBondHelper as the pairing
 * screen does; the system's bond-state broadcasts decide the result.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceBondServiceTest {

    private fun waitFor(condition: () -> Boolean) {
        // Fails the test after 5 s. Each round idles the main looper so posted callbacks and
        // broadcasts are delivered, then sleeps 10 ms.
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * Uses the same action and extras as the system's bond-state broadcast: the device, its
     * previous state and its new state.
     */
    private fun bondStateChanged(device: BluetoothDevice, previous: Int, state: Int) =
        Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
            .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
            .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, previous)
            .putExtra(BluetoothDevice.EXTRA_BOND_STATE, state)

    /** Grants the connect permission and lets a bind reach the bond service. */
    private fun bindBondService(): ServiceController<DeviceBondService> {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val service = Robolectric.buildService(DeviceBondService::class.java).create()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, DeviceBondService::class.java),
            service.get().onBind(Intent(app, DeviceBondService::class.java))
        )
        return service
    }

    @Test
    fun bondResultFollowsTheSystemBroadcasts() {
        val app = RuntimeEnvironment.getApplication()
        val service = bindBondService()

        val ready = mutableListOf<Boolean>()
        val results = mutableListOf<Bundle>()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val helper = DeviceBondHelper(activity, object : BondCallback {
            override fun onBondServiceReady(state: Boolean) { ready.add(state) }
            override fun onBind(state: Boolean) {}
            override fun onWaitUser(variant: Int) {}
            override fun onBondResult(bundle: Bundle) { results.add(bundle) }
        })
        helper.onCreate()
        // Lets the work that helper.onCreate posted to the main looper run before the service is
        // started.
        shadowOf(Looper.getMainLooper()).idle()

        val notification = Notification.Builder(app, "bond").setSmallIcon(android.R.drawable.stat_sys_data_bluetooth).build()
        DeviceBondHelper.startBondService(activity, notification, 9)
        // Skips started-service intents without an action until the bond action appears; if none
        // does, first throws.
        val started = generateSequence { shadowOf(app).nextStartedService }.first { it.action != null }
        assertEquals("com.taldalio.scan.ACTION_BOND_DEVICE", started.action)
        // Delivers that intent to the service already created for the bind.
        service.withIntent(started).startCommand(0, 1)
        // 9 is the notification id given to startBondService, so the service went to the
        // foreground with it.
        assertEquals(9, shadowOf(service.get()).lastForegroundNotificationId)
        waitFor { ready.isNotEmpty() }
        assertEquals(listOf(true), ready)

        val dongle = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")
        // Makes the shadow's createBond return true.
        shadowOf(dongle).setCreatedBond(true)
        // Uses RSSI -40 and timestamp 0; the record only needs to parse.
        val scanResult = ScanResult(dongle, ScanRecord.parseFromBytes(byteArrayOf(2, 1, 6)), -40, 0)
        assertTrue(helper.startBondDevice(scanResult))
        // Broadcasts reach only the receivers registered when they are sent, so the test waits
        // before sending them.
        Thread.sleep(1000)

        // another device's bond does not answer for the dongle; the dongle's BONDING -> BONDED does
        app.sendBroadcast(bondStateChanged(ShadowBluetoothDevice.newInstance("00:11:22:33:44:66"),
            BluetoothDevice.BOND_BONDING, BluetoothDevice.BOND_BONDED))
        // BONDING alone is not a final state, so the only result must come from the BONDED change
        // below.
        app.sendBroadcast(bondStateChanged(dongle, BluetoothDevice.BOND_NONE, BluetoothDevice.BOND_BONDING))
        app.sendBroadcast(bondStateChanged(dongle, BluetoothDevice.BOND_BONDING, BluetoothDevice.BOND_BONDED))
        waitFor { results.isNotEmpty() }
        // Waits and idles again so a second result would arrive and fail single().
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()

        val result = results.single()
        assertEquals(BondCondition.Ok,
            result.extractParcelableExtra("com.taldalio.scanhelper.BUNDLE_KEY_BOND_RESULT", BondCondition::class.java))
        assertEquals("00:11:22:33:44:55",
            result.extractParcelableExtra("com.taldalio.scanhelper.BUNDLE_KEY_SCAN_RESULT", ScanResult::class.java)!!.device.address)
    }

    @Test
    fun aLaterBondIsReportedWhileAnEarlierOneIsStillPending() {
        val app = RuntimeEnvironment.getApplication()
        // The service is created and bound here but never given a start command.
        bindBondService()
        val results = mutableListOf<Bundle>()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val helper = DeviceBondHelper(activity, object : BondCallback {
            override fun onBondServiceReady(state: Boolean) {}
            override fun onBind(state: Boolean) {}
            override fun onWaitUser(variant: Int) {}
            override fun onBondResult(bundle: Bundle) { results.add(bundle) }
        })
        helper.onCreate()
        shadowOf(Looper.getMainLooper()).idle()

        // the first attempt gets no final bond state; then the dongle is bonded
        val first = ShadowBluetoothDevice.newInstance("00:11:22:33:44:66")
        val dongle = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")
        shadowOf(first).setCreatedBond(true)
        shadowOf(dongle).setCreatedBond(true)
        assertTrue(helper.startBondDevice(ScanResult(first, ScanRecord.parseFromBytes(byteArrayOf(2, 1, 6)), -40, 0)))
        // A second bond is accepted while the first is still waiting.
        assertTrue(helper.startBondDevice(ScanResult(dongle, ScanRecord.parseFromBytes(byteArrayOf(2, 1, 6)), -40, 0)))
        Thread.sleep(1000)
        // Only the dongle gets a final state; the first device never does.
        app.sendBroadcast(bondStateChanged(dongle, BluetoothDevice.BOND_BONDING, BluetoothDevice.BOND_BONDED))
        waitFor { results.isNotEmpty() }

        assertEquals(BondCondition.Ok,
            results.single().extractParcelableExtra("com.taldalio.scanhelper.BUNDLE_KEY_BOND_RESULT", BondCondition::class.java))
        // The result is for the dongle, not for the earlier device.
        assertEquals("00:11:22:33:44:55", results.single().extractParcelableExtra(
            "com.taldalio.scanhelper.BUNDLE_KEY_SCAN_RESULT", ScanResult::class.java)!!.device.address)
    }
}
