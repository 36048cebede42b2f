package com.taldalio.core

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
    private val host = Proxy.newProxyInstance(IHost::class.java.classLoader, arrayOf(IHost::class.java)) { _, m, args ->
        calls += m.name + (args?.joinToString(prefix = "(", postfix = ")") ?: "")
        null
    } as IHost

    @Test
    fun batteryLevelReachesHost() {
        val receiver = BatteryBroadcastReceiver(host)
        receiver.register(app)
        app.sendBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42))
        ShadowLooper.idleMainLooper()
        receiver.unregister(app)
        assertEquals("notifyBatteryChange(42)", calls.last())
    }

    @Test
    fun extendPauseAndManualStopReachHost() {
        val receiver = PcExtendMonitorBroadcastReceiver(host)
        receiver.register(app)
        app.sendBroadcast(Intent("com.taldalio.tasks.pcExtendMonitor.ACTION_PAUSE_EXTEND").setPackage(app.packageName))
        app.sendBroadcast(Intent("com.taldalio.tasks.pcExtendMonitor.ACTION_MANUAL_STOP_EXTEND").setPackage(app.packageName))
        ShadowLooper.idleMainLooper()
        receiver.unregister(app)
        assertEquals(listOf("askPausePcExtend", "askStopPcExtend"), calls)
    }
}
