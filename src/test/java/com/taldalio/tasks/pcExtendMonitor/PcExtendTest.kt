/*
 * Tests the PC extended-monitor path. PcExtendMonitorService pulls frames from a PcPeer on
 * loopback into a queue and broadcasts a stop action when the stream ends. Decoder feeds queued
 * TimedFrames to a MediaCodec. PcExtendActivity finishes on its close button or on the stop
 * broadcast. The service test binds with a bundle holding the mode, a messenger and the task. The
 * decoder tests fill the frame queue directly and rely on Robolectric's shadow codec; one of them
 * installs an AVC decoder that records each input size.
 */
package com.taldalio.tasks.pcExtendMonitor

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Messenger
import android.widget.FrameLayout
import android.widget.ImageButton
import com.taldalio.common.ConnectKey
import com.taldalio.tasks.moduleInfo
import com.taldalio.tasks.pcPeer
import com.taldalio.tasks.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.pc.PcPeer
import android.app.Activity
import android.content.ComponentName
import android.graphics.SurfaceTexture
import android.view.Surface
import org.robolectric.shadows.ShadowMediaCodec
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class PcExtendTest {
    private val app = RuntimeEnvironment.getApplication()
    private val peer = pcPeer(PcPeer.Settings(token = "tok"))

    @After
    fun stopPeer() = peer.stop()

    @Test
    fun theServiceQueuesThePcFramesAndEndsWithTheStream() {
        val key = ConnectKey("00:11:22:33:44:55", 1)
        // the bind intent PcExtendMonitorHelper.onCreate sends
        val bundle = Bundle().apply {
            putParcelable("com.taldalio.tasks.keys.BUNDLE_KEY_EXTEND_MONITOR_MODE", PcExtendMonitorMode.parallelSyncMode())
            putParcelable("com.taldalio.tasks.keys.BUNDLE_KEY_MESSENGER", Messenger(Handler(Looper.getMainLooper())))
            putParcelable("com.taldalio.tasks.keys.BUNDLE_KEY_EXTEND_MONITOR_TASK", PcExtendMonitorTask(key, 1, peer.moduleInfo(key)))
        }
        val intent = Intent(app, PcExtendMonitorService::class.java).putExtra("com.taldalio.tasks.EXTRA_KEY_BUNDLE", bundle)
        val controller = Robolectric.buildService(PcExtendMonitorService::class.java, intent).create()
        // bind() delivers the intent carrying the bundle, and the service is never started.
        controller.bind()

        // Three queued frames show that the stream from the peer is flowing.
        waitFor { controller.get().getFrameQueue().size >= 3 }
        assertTrue(PcPeer.ExtendStarted(true) in peer.events)
        // the PC's stream ends: the task completes and the service tells the activity to stop
        peer.stop()
        waitFor { shadowOf(app).broadcastIntents.any { it.action == "com.taldalio.tasks.pcExtendMonitor.ACTION_STOP_EXTEND" } }
        // destroy ends the service once the stop broadcast has been seen.
        controller.destroy()
    }

    @Test
    fun framesTheDecoderSkipsStillLeaveItsInputBuffersToTheNextFrames() {
        // The decoder renders at 720x480 to a Surface over an unattached SurfaceTexture.
        val decoder = Decoder(720, 480, Surface(SurfaceTexture(0)))
        try {
            // more frames than the codec has input buffers (10): late ones, then P-frames before any I-frame
            repeat(15) { decoder.frameQueue.add(TimedFrame(byteArrayOf(0, 0, 0, 1, 0x41, 1), it.toLong())) }
            waitFor(5_000) { decoder.frameQueue.isEmpty() }
            // Microseconds, the same unit as the TimedFrame timestamps.
            val now = System.nanoTime() / 1000
            repeat(15) { decoder.frameQueue.add(TimedFrame(byteArrayOf(0, 0, 0, 1, 0x41, 1), now + it)) }
            // The queue empties each time, which shows no frame stayed waiting for an input
            // buffer.
            waitFor(5_000) { decoder.frameQueue.isEmpty() }
        } finally {
            decoder.stopDecoder()
        }
    }

    @Test
    fun anOversizedFrameIsSkippedAndDecodingGoesOn() {
        val fed = CopyOnWriteArrayList<Int>()
        // The input buffers are 64 bytes. The first frame is 105 bytes (5 header bytes + 100) and
        // cannot fit; the second is 15 bytes and can.
        ShadowMediaCodec.addDecoder("video/avc", ShadowMediaCodec.CodecConfig(64, 64) { input, output ->
            fed += input.remaining()
            output.put(input)
        })
        val decoder = Decoder(720, 480, Surface(SurfaceTexture(0)))
        try {
            val keyFrame = byteArrayOf(0, 0, 0, 1, 0x65)
            val now = System.nanoTime() / 1000
            decoder.frameQueue.add(TimedFrame(keyFrame + ByteArray(100), now))
            decoder.frameQueue.add(TimedFrame(keyFrame + ByteArray(10), now + 1))
            // 15 in fed shows that the second frame reached the codec after the first was skipped.
            waitFor(5_000) { 15 in fed }
        } finally {
            decoder.stopDecoder()
        }
    }

    /** onCreate reaches the window's insets controller, which needs the decor view installed first. */
    private fun startActivity(): PcExtendActivity {
        val controller = Robolectric.buildActivity(PcExtendActivity::class.java)
        // Reading decorView before setup() installs it.
        controller.get().window.decorView
        return controller.setup().get()
    }

    @Test
    fun theActivityStopsOnTheCloseButtonAndOnTheStopBroadcast() {
        // Registers the service's binder, so the activity's bind resolves to it.
        val service = Robolectric.buildService(PcExtendMonitorService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, PcExtendMonitorService::class.java), service.onBind(Intent(app, PcExtendMonitorService::class.java))
        )
        val first = startActivity()
        // The content view's first child is the activity's FrameLayout, and its only ImageButton
        // is the close button.
        val root = first.window.decorView.findViewById<FrameLayout>(android.R.id.content)!!.getChildAt(0) as FrameLayout
        (0 until root.childCount).map { root.getChildAt(it) }.filterIsInstance<ImageButton>().single().performClick()
        assertTrue(first.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(first).resultCode)
        // The close path also broadcasts the manual stop action.
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == "com.taldalio.tasks.pcExtendMonitor.ACTION_MANUAL_STOP_EXTEND" })

        val second = startActivity()
        app.sendBroadcast(Intent("com.taldalio.tasks.pcExtendMonitor.ACTION_STOP_EXTEND"))
        // Idling the main looper delivers the broadcast to the activity's registered receiver.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(second.isFinishing)
    }
}
