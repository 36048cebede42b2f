package com.drarivel.fusion.chromebook

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import com.taldalio.tasks.pcExtendMonitor.PcExtendMonitorService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ChromeBookExtendActivityTest {

    /** The extend screen binds the monitor service; the PC's stop ends it with a manual-stop broadcast. */
    @Test
    fun bindsMonitorServiceAndStopsOnPcStop() {
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(PcExtendMonitorService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, PcExtendMonitorService::class.java), service.onBind(Intent(app, PcExtendMonitorService::class.java))
        )
        val activity = Robolectric.buildActivity(ChromeBookExtendActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        assertSame(service, activity.pcExtendMonitorService)

        app.sendBroadcast(Intent("com.taldalio.tasks.pcExtendMonitor.ACTION_STOP_EXTEND"))
        ShadowLooper.idleMainLooper()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(shadowOf(app).broadcastIntents.any {
            it.action == "com.taldalio.tasks.pcExtendMonitor.ACTION_MANUAL_STOP_EXTEND"
        })
    }
}
