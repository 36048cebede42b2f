/*
 * Drives ChromeBookExtendActivity under Robolectric against a real PcExtendMonitorService
 * instance, and drives ChromeBookExtendDecoder against a shadowed AVC codec. Each activity test
 * first registers or blocks the service binding, then builds the activity with setup(), then idles
 * the main looper so that queued connections and broadcasts arrive before the asserts. The decoder
 * test feeds frames through a timestamp-ordered queue and checks the input sizes the codec
 * receives. Koin is stopped after each test, so the next test starts with no Koin context left
 * over.
 */
package com.drarivel.fusion.chromebook

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.SurfaceTexture
import android.view.Surface
import com.drarivel.core.waitFor
import com.taldalio.tasks.pcExtendMonitor.TimedFrame
import com.taldalio.tasks.pcExtendMonitor.PcExtendMonitorService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaCodec
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ChromeBookExtendActivityTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    /** The extend screen binds the monitor service; the PC's stop ends it with a manual-stop broadcast. */
    @Test
    fun bindsMonitorServiceAndStopsOnPcStop() {
        val app = RuntimeEnvironment.getApplication()
        // Must run before the activity is built, so that its bind request finds the registered
        // binder.
        val service = bindableService()
        val activity = Robolectric.buildActivity(ChromeBookExtendActivity::class.java).setup().get()
        // Delivers the pending service connection, which the assertSame below needs.
        ShadowLooper.idleMainLooper()
        assertSame(service, activity.pcExtendMonitorService)

        app.sendBroadcast(Intent("com.taldalio.tasks.pcExtendMonitor.ACTION_STOP_EXTEND"))
        // Runs the broadcast's receiver; without this the activity would not yet be finishing.
        ShadowLooper.idleMainLooper()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(shadowOf(app).broadcastIntents.any {
            it.action == "com.taldalio.tasks.pcExtendMonitor.ACTION_MANUAL_STOP_EXTEND"
        })
    }

    /** Stopping the extend screen unbinds the monitor service; starting it again binds it again. */
    @Test
    fun unbindsOnStopAndBindsAgainOnRestart() {
        val app = RuntimeEnvironment.getApplication()
        val service = bindableService()
        val controller = Robolectric.buildActivity(ChromeBookExtendActivity::class.java).setup()
        ShadowLooper.idleMainLooper()

        // After stop, an empty connection list shows that the activity unbound.
        controller.pause().stop()
        assertTrue(shadowOf(app).boundServiceConnections.isEmpty())

        controller.restart().resume()
        ShadowLooper.idleMainLooper()
        // Exactly one connection after restart means the activity bound again, and only once.
        assertEquals(1, shadowOf(app).boundServiceConnections.size)
        assertSame(service, controller.get().pcExtendMonitorService)
    }

    /** With the monitor service never connecting, the surface's wait ends by closing the screen instead of crashing it. */
    @Test
    fun finishesWhenServiceDoesNotConnect() {
        val app = RuntimeEnvironment.getApplication()
        // Makes bindService fail for this component, so the service never connects.
        shadowOf(app).declareComponentUnbindable(ComponentName(app, PcExtendMonitorService::class.java))
        val activity = Robolectric.buildActivity(ChromeBookExtendActivity::class.java).setup().get()
        assertFalse(activity.isFinishing)

        // Calls the texture callback directly with a 960x540 surface, which starts the wait for
        // the service.
        activity.onSurfaceTextureAvailable(SurfaceTexture(0), 960, 540)
        // Advances the looper clock six seconds so the wait can end and close the screen.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS)

        assertTrue(activity.isFinishing)
    }

    /** The extend decoder: a key frame larger than the codec's input buffer is dropped, and the next key frame is still decoded. */
    @Test
    fun decoderDropsAnOversizedKeyFrameAndGoesOn() {
        val fed = CopyOnWriteArrayList<Int>()
        // The shadow codec gets 64-byte input and output buffers and copies each input to its
        // output, recording every input size in fed; the list is copy-on-write because the
        // callback may run off the test thread.
        ShadowMediaCodec.addDecoder("video/avc", ShadowMediaCodec.CodecConfig(64, 64) { input, output ->
            fed += input.remaining()
            output.put(input)
        })
        // Frames are taken by timestamp, so the 105-byte frame (timestamp 1) goes before the
        // 15-byte one (timestamp 2).
        val frames = PriorityBlockingQueue<TimedFrame>(4, compareBy { it.timestampUs })
        // Annex-B start code followed by NAL header 0x65, whose type bits (0x65 & 0x1F = 5) mark
        // an IDR slice, so both frames are key frames.
        val keyFrame = byteArrayOf(0, 0, 0, 1, 0x65)
        // 5 + 100 = 105 bytes, larger than the 64-byte input buffer, so this frame must be
        // dropped.
        frames.put(TimedFrame(keyFrame + ByteArray(100), 1))
        // 5 + 10 = 15 bytes, which fits; finding 15 in fed proves decoding went on after the drop.
        frames.put(TimedFrame(keyFrame + ByteArray(10), 2))
        val decoder = ChromeBookExtendDecoder(320, 240, Surface(SurfaceTexture(0)), frames)
        decoder.start()
        try {
            waitFor(5000) { 15 in fed }
        } finally {
            // Stops the decoder even if the wait throws, so that no decoding outlives the test.
            decoder.stop()
        }
    }

    /**
     * Creates the service and registers its binder for the service's component, so any later bind
     * to it connects to this exact instance; the tests compare against the returned object.
     */
    private fun bindableService(): PcExtendMonitorService {
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(PcExtendMonitorService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, PcExtendMonitorService::class.java), service.onBind(Intent(app, PcExtendMonitorService::class.java))
        )
        return service
    }
}
