/*
 * Exercises the BLE scan path under Robolectric. DeviceScanServiceHelper binds to
 * DeviceScanService, and a start-scan action puts the service in the foreground. The helper then
 * asks for a filtered scan and gets matching results and statuses back through its
 * ScanResultCallback. The shadow adapter and LE scanner let the tests read the registered scan
 * filters and push advertisements straight into the scanner's callback. bindScanService has to run
 * before the helper's onCreate, because the shadow application routes a bind to the service only
 * once its binder is registered. Replies come through posted messages, so both tests poll with
 * waitFor, which idles the main looper.
 */
package com.taldalio.scanhelper

import android.Manifest
import android.app.Notification
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.activity.ComponentActivity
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
 * Drives the scan the way the pairing screen does: bind through DeviceScanServiceHelper, start the
 * service in the foreground, ask for the dongle named in the QR code, and get the matching
 * advertisement back through the helper's Messenger.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceScanServiceTest {

    /**
     * Polls the condition for up to 5000 ms and idles the main looper on each round, so posted
     * Messenger messages and broadcast receivers get to run. Once the deadline passes with the
     * condition still false, the assertion fails the test.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            // The short sleep lets work on other threads advance between looper idles.
            Thread.sleep(10)
        }
    }

    /** An advertisement of the dongle: flags, the 16-bit service UUID F3C4, its name and some maker data. */
    private fun advertisement(name: String): ByteArray =
        byteArrayOf(2, 1, 6, 3, 3, 0xC4.toByte(), 0xF3.toByte(), (name.length + 1).toByte(), 9) +
            name.toByteArray() + byteArrayOf(7, 0xFF.toByte(), 1, 2, 3, 4, 5, 6)

    /** Grants the scan permissions, turns the adapter on and lets a bind reach the scan service. */
    private fun bindScanService(): ServiceController<DeviceScanService> {
        val app = RuntimeEnvironment.getApplication()
        // Both runtime permissions are granted up front; without this the shadow application
        // reports them as denied.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        // The adapter is enabled here; the second test turns it off again to cause the interrupt.
        shadowOf((app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter).setEnabled(true)
        // create() runs onCreate only. The test delivers the start command later, by hand, with
        // the helper's intent.
        val service = Robolectric.buildService(DeviceScanService::class.java).create()
        // Registers the service's own binder for its component, so a bindService call from the
        // helper receives that binder directly.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, DeviceScanService::class.java),
            service.get().onBind(Intent(app, DeviceScanService::class.java))
        )
        return service
    }

    @Test
    fun scanReportsTheDongleThroughTheMessenger() {
        val app = RuntimeEnvironment.getApplication()
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        // Binding setup comes before the helper is built, so the helper's bind in onCreate
        // resolves to the registered binder.
        val service = bindScanService()

        val results = mutableListOf<ScanResult>()
        val statuses = mutableListOf<ScanStatus>()
        // ComponentActivity gives the helper a host with a lifecycle, and setup() drives it to
        // resumed.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val notification = Notification.Builder(app, "scan").setSmallIcon(android.R.drawable.stat_sys_data_bluetooth).build()
        // 7 is the foreground notification id, which is checked after the start command below.
        val helper = DeviceScanServiceHelper(activity, 7, notification, callbackHandler = object : ScanResultCallback {
            override fun onScanResult(result: ScanResult) { results.add(result) }
            override fun onInterrupt() {}
            override fun onStatus(status: ScanStatus) { statuses.add(status) }
            override fun onScanError(errorCode: Int) {}
        })
        helper.onCreate()
        // Idling here delivers the service connection callback before start and scan are called.
        shadowOf(Looper.getMainLooper()).idle()

        helper.start()
        // The shadow application records every started service. Entries with no action are skipped
        // until the helper's start intent turns up.
        val started = generateSequence { shadowOf(app).nextStartedService }.first { it.action != null }
        assertEquals("com.taldalio.scan.ACTION_START_SCAN", started.action)
        // Robolectric does not run started services by itself, so the recorded intent goes to
        // onStartCommand by hand, with start id 1.
        service.withIntent(started).startCommand(0, 1)
        // The recorded foreground id equals the one handed to the helper, which shows
        // startForeground used it.
        assertEquals(7, shadowOf(service.get()).lastForegroundNotificationId)

        // scan takes the service UUID and the device name. The scanner registers afterwards, which
        // is why the next step waits for it.
        assertTrue(helper.scan("F3C4", "GO-1A2B"))
        val scanner = shadowOf(adapter.bluetoothLeScanner)
        waitFor { scanner.scanCallbacks.isNotEmpty() }
        // the scan looks only for the device named in the QR code
        assertEquals("GO-1A2B", scanner.activeScans.single().scanFilters().single().deviceName)

        val dongle = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")
        // Its address differs from the dongle's, so the single result checked below can only be
        // the match.
        val other = ScanResult(ShadowBluetoothDevice.newInstance("00:11:22:33:44:66"),
            ScanRecord.parseFromBytes(byteArrayOf(2, 1, 6, 3, 3, 0x0F, 0x18) + ByteArray(16)), -50, 0)
        val match = ScanResult(dongle, ScanRecord.parseFromBytes(advertisement("GO-1A2B")), -40, 0)
        // single() also asserts that exactly one scan callback is registered for this request.
        val callback = scanner.scanCallbacks.single()
        // an advertisement without the F3C4 service is not the dongle
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, other)
        // Both results go to the same callback in order. Only the second carries the F3C4 service
        // UUID and the requested name.
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, match)

        waitFor { results.isNotEmpty() }
        assertEquals("00:11:22:33:44:55", results.single().device.address)
        // A ScanStatusRunning status reached the callback at some point during the round.
        assertTrue(statuses.any { it is ScanStatusRunning })
        // a round reports one device and stops its scan
        waitFor { scanner.scanCallbacks.isEmpty() }
    }

    @Test
    fun adapterTurnedOffInterruptsTheScan() {
        val app = RuntimeEnvironment.getApplication()
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        // The controller is not kept: this test binds and scans but never sends a start command.
        bindScanService()
        var interrupts = 0
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val notification = Notification.Builder(app, "scan").setSmallIcon(android.R.drawable.stat_sys_data_bluetooth).build()
        val helper = DeviceScanServiceHelper(activity, 7, notification, callbackHandler = object : ScanResultCallback {
            override fun onScanResult(result: ScanResult) {}
            override fun onInterrupt() { interrupts++ }
            override fun onStatus(status: ScanStatus) {}
            override fun onScanError(errorCode: Int) {}
        })
        helper.onCreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(helper.scan("F3C4", "GO-1A2B"))
        waitFor { shadowOf(adapter.bluetoothLeScanner).scanCallbacks.isNotEmpty() }

        // the user turns Bluetooth off while the scan runs
        shadowOf(adapter).setEnabled(false)
        // Robolectric does not broadcast adapter state changes on its own, so ACTION_STATE_CHANGED
        // with STATE_OFF is sent by hand after the shadow is disabled.
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF))
        // Any number of interrupts above zero passes.
        waitFor { interrupts > 0 }
    }
}
