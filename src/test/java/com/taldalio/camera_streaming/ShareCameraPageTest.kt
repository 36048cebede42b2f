package com.taldalio.camera_streaming

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.media.MediaCodec
import android.opengl.EGL14
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.view.PreviewView
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.taldalio.common.CameraEvent
import com.taldalio.common.CameraEventStop
import com.taldalio.common.ConnectKey
import com.taldalio.devstub.GoModuleInfoOk
import com.taldalio.devstub.NetTypeNoNet
import com.taldalio.devstub.NetworkProfile
import com.taldalio.network.NetworkInformation
import com.taldalio.network.NetworkInformationOk
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import stubs.pc.PcPeer
import java.lang.reflect.Proxy
import java.net.InetAddress
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.ON)
@Config(shadows = [EncoderShadow::class])
class ShareCameraPageTest {

    private inline fun <reified T : PcPeer.Event> PcPeer.await(): T {
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            val event = events.poll(50, TimeUnit.MILLISECONDS)
            if (event is T) return event
        }
        throw AssertionError("no ${T::class.simpleName} from the PC")
    }

    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError(what)
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    private fun cameraBindFailure(): IllegalArgumentException {
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            try {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            } catch (e: IllegalArgumentException) {
                return e
            }
            Thread.sleep(20)
        }
        throw AssertionError("no camera bind")
    }

    // a camera frame as CameraX hands it to the analyzer (the camera is a device here)
    private fun frame(onClose: () -> Unit): ImageProxy {
        val info = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ImageInfo::class.java)) { _, m, _ ->
            when (m.name) { "getRotationDegrees" -> 90; "getTimestamp" -> 0L; else -> null }
        }
        return Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ImageProxy::class.java)) { _, m, _ ->
            when (m.name) {
                "getWidth" -> 1280; "getHeight" -> 720; "getFormat" -> ImageFormat.YUV_420_888
                "getImageInfo" -> info; "close" -> onClose(); else -> null
            }
        } as ImageProxy
    }

    private fun ComponentActivity.node(description: String): SemanticsNode {
        val all = mutableListOf<SemanticsNode>()
        fun walk(n: SemanticsNode) { all += n; n.children.forEach { walk(it) } }
        fun views(v: View) {
            if (v is ViewRootForTest) walk(v.semanticsOwner.unmergedRootSemanticsNode)
            if (v is ViewGroup) for (i in 0 until v.childCount) views(v.getChildAt(i))
        }
        views(window.decorView)
        var n: SemanticsNode? = all.first { description in (it.config.getOrNull(SemanticsProperties.ContentDescription) ?: emptyList()) }
        while (n!!.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        return n
    }

    private fun View.has(test: (View) -> Boolean): Boolean =
        test(this) || (this is ViewGroup && (0 until childCount).any { getChildAt(it).has(test) })

    @Test
    fun pageBindsTheServiceStreamsToThePcAndSwitchesAndLeaves() {
        val peer = PcPeer(PcPeer.Settings(port = 0, udpPort = 0, token = "tok")).start()
        EncoderShadow.setUpGl()
        peer.installTrustStore()
        try {
            val app = RuntimeEnvironment.getApplication()
            // the service the page binds, handed to it as the system would
            val service = Robolectric.buildService(CameraService::class.java).create().get()
            shadowOf(app).setComponentNameAndServiceForBindService(
                ComponentName(app, CameraService::class.java), service.onBind(Intent(app, CameraService::class.java))
            )

            // what the main activity hands the page once the central service answered its launch bundle
            val key = ConnectKey("00:11:22:33:44:55", 1L)
            val profile = NetworkProfile(NetTypeNoNet(0L), listOf(InetAddress.getLoopbackAddress()))
            val report = PendingIntent.getBroadcast(app, 0, Intent("camera-status"), PendingIntent.FLAG_MUTABLE)
            val lens = mutableIntStateOf(1)
            var back = 0
            var serviceEvents = 0
            val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
            val activity = controller.get()
            activity.setContent {
                ShareCameraPage(
                    onBack = { back++ },
                    onSwitch = { lens.intValue = it },
                    onServiceEvent = { serviceEvents++ },
                    resInfo = mutableStateOf(activity.getDisplayResInfo()),
                    streamingType = mutableStateOf(StreamingType.CameraVideo),
                    cameraLens = lens,
                    moduleInfo = mutableStateOf(GoModuleInfoOk(key, "tok", profile, peer.tcpPort)),
                    networkInfo = mutableStateOf<NetworkInformation?>(NetworkInformationOk(profile, "tok", key)),
                    reportIntent = mutableStateOf(report),
                )
            }
            val host = service.hostCamera
            // reloadTask hands the page's task to the control loop, resume asks the page for the
            // network (it answers with what it holds); the preview joins the page
            waitFor("network answered") { host.streamingConfig != null && host.networkInformation != null }
            assertEquals(StreamingType.CameraVideo, host.streamingConfig!!.streamingType)
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            assertTrue(activity.window.decorView.has { it is PreviewView })
            assertTrue(activity.window.decorView.has { it.keepScreenOn })
            // the camera is a device here: binding it fails, which the page hears as a service event
            waitFor("camera issue reported") { serviceEvents == 1 }

            // switch: the lens flips to the front one, and the button waits until the service
            // reports the new lens (it does so on the new camera's first frame)
            activity.node("switch").config[SemanticsActions.OnClick].action!!()
            // the new lens is bound on the main thread: there is no camera here, which is where
            // the code stops
            val bind = cameraBindFailure()
            assertTrue(bind.message, bind.message!!.contains("LensFilter:0"))
            assertEquals(0, host.lensFacing)
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            assertTrue(activity.node("switch").config.contains(SemanticsProperties.Disabled))
            host.reportLensFacing(host.lensFacing)
            waitFor("lens reported") { lens.intValue == 0 }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            assertFalse(activity.node("switch").config.contains(SemanticsProperties.Disabled))

            // the first camera frame opens the connection and the handshake with the page's task
            var closed = 0
            host.cChannel!!.trySendBlocking(MMsgImage(frame { closed++ }))
            val started = peer.await<PcPeer.StreamStarted>()
            // the PC accepts only the module's token; the size is the rotated frame's
            assertEquals(StreamingType.CameraVideo.value, started.streamingType)
            assertEquals(0, started.response)
            assertEquals(720 to 1280, started.width to started.height)
            assertEquals(1, closed)

            // the accepted handshake starts the encoder; a key frame it gives out goes to the PC with
            // its size and time in the 10-byte header, and the display orientation follows it
            EncoderShadow.encoderFrame(ByteArray(400) { it.toByte() }, 33_000L, MediaCodec.BUFFER_FLAG_KEY_FRAME)
            assertEquals(PcPeer.StreamFrame(0, 400, 33_000), peer.await<PcPeer.StreamFrame>())
            val first = peer.await<PcPeer.StreamMessage>()
            assertEquals(2 to listOf(0, 0), first.channel to first.values.map { (it as Number).toInt() })
            // a turn of the display: front lens, rotation 1 -> code 1
            runBlocking { host.reportDisplayOrientation(host.lensFacing, DeviceOrientation(1), "test") }
            val orientation = peer.await<PcPeer.StreamMessage>()
            assertEquals(2, orientation.channel)
            assertEquals(1, (orientation.values[0] as Number).toInt())
            peer.await<PcPeer.StreamKeepAlive>()

            // back goes to the page's caller
            activity.node("back").config[SemanticsActions.OnClick].action!!()
            assertEquals(1, back)

            // leaving the screen reports the stop to the caller's report intent
            controller.pause()
            waitFor("stop reported") {
                shadowOf(app).broadcastIntents.any {
                    it.action == "camera-status" &&
                        it.getParcelableExtra("com.taldalio.common.BUNDLE_KEY_CAMERA_EVENT", CameraEvent::class.java) is CameraEventStop
                }
            }
        } finally {
            peer.stop()
        }
    }
}

/**
 * The encoder and the GL the app renders into it are devices here. Robolectric's codec hands each
 * queued input buffer back as output through the app's codec callback; this adds the input surface
 * it lacks and notes the started codec. Robolectric's EGL lacks the "no display/context/surface"
 * handles that the device fills in.
 */
@Implements(MediaCodec::class)
class EncoderShadow : ShadowMediaCodec() {
    @RealObject
    private lateinit var codec: MediaCodec

    @Implementation
    fun createInputSurface(): Surface = Surface(SurfaceTexture(0))

    @Implementation
    override fun native_start() {
        super.native_start()
        started = codec
    }

    companion object {
        @Volatile
        private var started: MediaCodec? = null

        fun setUpGl() {
            fun <T> none(type: Class<T>) = ReflectionHelpers.callConstructor(type, ClassParameter.from(java.lang.Long.TYPE, 0L))
            EGL14.EGL_NO_DISPLAY = none(EGLDisplay::class.java)
            EGL14.EGL_NO_CONTEXT = none(EGLContext::class.java)
            EGL14.EGL_NO_SURFACE = none(EGLSurface::class.java)
        }

        /** Waits for the app to start its encoder, then has it give out [data] as one encoded frame. */
        fun encoderFrame(data: ByteArray, ptsUs: Long, flags: Int) {
            val end = System.currentTimeMillis() + 15_000
            // the input buffers the codec has handed to the app and not yet taken back
            fun free() = started?.let { c ->
                runCatching { ReflectionHelpers.getField<List<Int>>(Shadow.extract(c), "inputBuffersPendingQueuing").first() }.getOrNull()
            }
            while (free() == null) {
                check(System.currentTimeMillis() < end) { "no encoder input buffer" }
                ShadowLooper.idleMainLooper()
                Thread.sleep(20)
            }
            val index = free()!!
            started!!.getInputBuffer(index)!!.put(data)
            started!!.queueInputBuffer(index, 0, data.size, ptsUs, flags)
        }
    }
}
