/*
 * Checks three receivers with real broadcasts under Robolectric, idling the main looper after each
 * send so delivery happens before the assertions. The cases cover the Wi-Fi state receiver's
 * filtering, the busy toast's screen targeting, and the UI report built from registered
 * UiClassReceivers.
 */
package com.taldalio.core

import android.content.Intent
import android.net.wifi.WifiManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ReceiversTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun wifiStateReportsOnlyLeavingAndReachingEnabled() {
        val events = mutableListOf<String>()
        val receiver = WifiStatusBroadcastReceiver(object : IWiFiState {
            override fun onWiFiState(isEnabled: Boolean) { events += "state $isEnabled" }
            override fun onWiFiInit(isEnabled: Boolean) { events += "init $isEnabled" }
        })
        receiver.register(app)
        fun send(new: Int, previous: Int) {
            app.sendBroadcast(Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, new)
                .putExtra(WifiManager.EXTRA_PREVIOUS_WIFI_STATE, previous))
            ShadowLooper.idleMainLooper()
        }
        send(WifiManager.WIFI_STATE_ENABLED, WifiManager.WIFI_STATE_ENABLING)
        send(WifiManager.WIFI_STATE_DISABLING, WifiManager.WIFI_STATE_ENABLED)
        send(WifiManager.WIFI_STATE_DISABLED, WifiManager.WIFI_STATE_DISABLING)
        receiver.unregister(app)
        // An init event comes first. ENABLED then gives state true, the DISABLING step gives
        // nothing, and DISABLED gives state false.
        assertEquals(listOf("init false", "state true", "state false"), events)
    }

    @Test
    fun busyToastReachesOnlyTargetedScreens() {
        val shown = mutableListOf<String>()
        val main = BusyToastReceiver(UiClass.Main) { _, message -> shown += "main $message" }
        val camera = BusyToastReceiver(UiClass.Camera) { _, message -> shown += "camera $message" }
        main.register(app)
        camera.register(app)
        // Only screens in the target list get the toast: Main is registered too but stays silent.
        BusyToastReceiver.notify(app, "busy", arrayListOf(UiClass.Camera))
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("camera busy"), shown)
    }

    @Test
    fun uiReportListsLiveScreensInPriorityOrder() {
        UiClassReceiver(UiClass.Main, 10).register(app)
        UiClassReceiver(UiClass.Camera, 20).register(app)
        var report: List<UiClass>? = null
        app.getUiReport { _, list -> report = list }
        ShadowLooper.idleMainLooper()
        // Camera was registered with 20 and Main with 10, and Camera comes first, so a higher
        // number ranks earlier.
        assertEquals(listOf(UiClass.Camera, UiClass.Main), report)
    }
}
