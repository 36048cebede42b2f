/*
 * Exercises the screen mirror end to end against a PcPeer stub on local ports: MirrorHelper starts
 * a session as an activity would, and the test creates and binds MirrorService itself, then plays
 * the system's part by reporting the captured size, resuming the virtual display and pushing
 * encoded frames through EncoderShadow. The peer's events show the stream start, each frame's size
 * and time, keep-alives and the final frame count. Along the way it checks the status broadcasts
 * and callback, a resolution change, and that a network change fails the session and stops the
 * service. A separate test checks TimestampHolder's shared timeline.
 */
package com.taldalio.display_mirror

import android.app.Notification
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaFormat
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import androidx.activity.ComponentActivity
import com.taldalio.camera_streaming.EncoderShadow
import com.taldalio.common.ConnectKey
import com.taldalio.devstub.NetTypeDefault
import com.taldalio.devstub.NetTypeNoNet
import com.taldalio.devstub.NetworkProfile
import com.taldalio.network.NetworkInformationOk
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaCodecList
import stubs.pc.PcPeer
import java.lang.ref.Reference
import java.lang.reflect.Proxy
import java.net.InetAddress
import java.util.concurrent.TimeUnit
import kotlin.time.Duration.Companion.seconds

/**
 * ConscryptMode ON installs the Conscrypt security provider for the test; the two shadows replace
 * the projection manager and the encoder.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.ON)
@Config(shadows = [MirrorServiceTest.ProjectionShadow::class, EncoderShadow::class])
class MirrorServiceTest {

    /**
     * The screen capture the user grants is a device here: a projection handle with no capture
     * behind it; it keeps the callback through which the system reports the captured content.
     */
    @Implements(MediaProjectionManager::class)
    class ProjectionShadow {
        companion object {
            /**
             * Holds the callback object passed to the projection's start call; it lives in the
             * companion so the test can invoke its methods by reflection to act as the system.
             */
            var system: Any? = null
        }

        @Implementation
        fun getMediaProjection(resultCode: Int, data: Intent): MediaProjection {
            // IMediaProjection is a hidden interface, so it is loaded by name and implemented with
            // a dynamic proxy.
            val type = Class.forName("android.media.projection.IMediaProjection")
            val impl = Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, args ->
                if (m.name == "start") system = args[0]
                // Each call returns false where a boolean is expected, 0 where an int is expected
                // and null otherwise.
                when (m.returnType) { java.lang.Boolean.TYPE -> false; Integer.TYPE -> 0; else -> null }
            }
            // MediaProjection's (Context, IMediaProjection) constructor is hidden and is called
            // reflectively with the proxy.
            return MediaProjection::class.java.getConstructor(Context::class.java, type)
                .newInstance(RuntimeEnvironment.getApplication(), impl)
        }
    }

    /**
     * Registers one AVC encoder with ShadowMediaCodecList, so encoder lookups find one that takes
     * surface input, sizes from 16x16 to 4096x4096 in 16-pixel steps, 1 to 60 fps and the Baseline
     * profile at level 5.1.
     */
    private fun addAvcEncoder() {
        val caps = MediaFormat().apply {
            setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC)
            setString("alignment", "16x16")
            setString("size-range", "16x16-4096x4096")
            setString("frame-rate-range", "1-60")
            setString("bitrate-range", "1-20000000")
        }
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName("avc.encoder").setIsEncoder(true)
                .setCapabilities(
                    MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(caps).setIsEncoder(true)
                        .setProfileLevels(arrayOf(CodecProfileLevel().apply {
                            profile = CodecProfileLevel.AVCProfileBaseline
                            level = CodecProfileLevel.AVCLevel51
                        }))
                        .setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface))
                        .build()
                ).build()
        )
    }

    /**
     * Polls the peer's event queue in 50 ms slices, draining the main looper between polls, and
     * returns the first event of type T. Events of other types are dropped, so a later await
     * cannot see them. It fails after 15 s.
     */
    private inline fun <reified T : PcPeer.Event> PcPeer.await(): T {
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            val event = events.poll(50, TimeUnit.MILLISECONDS)
            if (event is T) return event
        }
        throw AssertionError("no ${T::class.simpleName} from the PC")
    }

    /**
     * Has the same 15 s limit as await, but for conditions on app state rather than peer events;
     * the looper is drained each round so posted work can make the condition true.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError(what)
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    @Test
    fun audioAndVideoKeepOneTimelineAcrossAStreamRestart() {
        // The timeline starts at the first audio timestamp (100 s) as 0. Video's first sample (50
        // s) is placed where audio last stood, 2 s, and later video samples advance by their own
        // deltas, so 51 s becomes 3 s.
        val t = TimestampHolder()
        // audio starts first; video joins 2 s into the session
        assertEquals(0.seconds, t.adjustAudioTimestamp(100.seconds))
        assertEquals(2.seconds, t.adjustAudioTimestamp(102.seconds))
        assertEquals(2.seconds, t.adjustVideoTimestamp(50.seconds))
        assertEquals(3.seconds, t.adjustVideoTimestamp(51.seconds))
        // a restarted stream goes on from where the other stream stands, never back in time
        t.resetAudioTimestamp()
        // After the audio reset, the next audio sample is placed at the latest time either stream
        // reached, 3 s from video; the raw 900 s only sets a new origin, so 901 s becomes 4 s.
        assertEquals(3.seconds, t.adjustAudioTimestamp(900.seconds))
        assertEquals(4.seconds, t.adjustAudioTimestamp(901.seconds))
        t.resetVideoTimestamp()
        // The restarted video likewise picks up at 4 s, where audio stands.
        assertEquals(4.seconds, t.adjustVideoTimestamp(700.seconds))
    }

    @Test
    fun mirrorSessionStreamsToThePcFollowsResolutionAndNetworkAndStops() {
        // Port 0 lets the peer take free ports; its tcpPort is read back and handed to the session
        // along with the same token.
        val peer = PcPeer(PcPeer.Settings(port = 0, udpPort = 0, token = "tok")).start()
        EncoderShadow.setUpGl()
        peer.installTrustStore()
        try {
            addAvcEncoder()
            val app = RuntimeEnvironment.getApplication()
            // The session needs a real started activity; MirrorHelper keeps it only weakly, hence
            // the reachability fence at the end.
            val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            val notification = Notification.Builder(app, "mirror").setSmallIcon(android.R.drawable.ic_media_play).build()
            // The status PendingIntent broadcasts the mirror-status action; it is mutable, so the
            // sender can fill in the extras.
            val status = PendingIntent.getBroadcast(app, 0, Intent("mirror-status"), PendingIntent.FLAG_MUTABLE)

            // as the main activity binds the service and starts a session
            val events = ArrayList<MirrorEvent>()
            val callback = object : MirrorCallback {
                override fun onMirrorStatus(connectKey: ConnectKey, code: MirrorEvent) { events += code }
                override fun onForegroundStatus(isForeground: Boolean) {}
                override fun onBindState(state: Boolean) {}
            }
            val key = ConnectKey("00:11:22:33:44:55", 1L)
            val helper = MirrorHelper(activity, notification, 7, callback)
            // The metrics and portrait layout describe a 1080x1920 display. The session starts at
            // HD_720P on a no-network profile with the loopback address and the peer's port.
            helper.start(
                Intent(),
                VirtualMetrics(1080, 1920, 2.75f, 1080, 1920),
                DisplayLayout.Portrait,
                ResolutionSpecs.HD_720P,
                StreamingType.MirrorVirtual,
                NetworkProfile(NetTypeNoNet(0L), listOf(InetAddress.getLoopbackAddress())),
                peer.tcpPort,
                "tok",
                key,
                "mirror-status",
                status,
            )
            // The shadow app records the service Intents that the helper starts but does not
            // deliver them, so each request is looked up by action here, the latest one winning,
            // and fed to the service by hand.
            fun started(action: String) =
                shadowOf(app).allStartedServices.last { it.action == "com.taldalio.display_mirror.ACTION_$action" }
            val intent = started("START_PROJECTION")
            // The service is only created here; its start command runs after binding is wired up
            // and the helper has bound.
            val controller = Robolectric.buildService(MirrorService::class.java, intent).create()
            val service = controller.get()
            // Makes bindService for MirrorService return this instance's binder, so the helper
            // binds to the service under test.
            shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MirrorService::class.java), service.onBind(intent))
            helper.onCreate()
            ShadowLooper.idleMainLooper()
            // The start command comes after the helper's onCreate and a drained looper, so the
            // binding is in place when the session opens.
            controller.startCommand(0, 1)

            val started = peer.await<PcPeer.StreamStarted>()
            assertEquals(StreamingType.MirrorVirtual.value, started.streamingType)
            // A response of 0 from the peer is the accepted start the test expects.
            assertEquals(0, started.response)
            assertEquals(true, service.isActive)

            // as the system reports the capture: the content's size, then the display resumes; the
            // session builds its pipeline and starts its encoder, and a frame that the encoder gives
            // out goes to the PC with its size and its time on the session's timeline (starting at
            // the first frame) in the 10-byte header
            waitFor("display") { DisplayHost.virtualDisplayCallback != null }
            // Acts as the system: calls onCapturedContentResize on the callback the projection
            // received in start, with a 1080x1920 size.
            ProjectionShadow.system!!.javaClass.getMethod("onCapturedContentResize", Integer.TYPE, Integer.TYPE)
                .invoke(ProjectionShadow.system, 1080, 1920)
            DisplayHost.virtualDisplayCallback!!.onResumed()
            // The first frame is a key frame at a presentation time of 40,000 µs; the session
            // sends it at time 0, with its 400 bytes.
            EncoderShadow.encoderFrame(ByteArray(400) { it.toByte() }, 40_000L, MediaCodec.BUFFER_FLAG_KEY_FRAME)
            assertEquals(PcPeer.StreamFrame(0, 400, 0), peer.await<PcPeer.StreamFrame>())
            EncoderShadow.encoderFrame(ByteArray(300) { it.toByte() }, 73_000L, 0)
            // The second frame's time is 73,000 − 40,000 = 33,000 µs after the first frame.
            assertEquals(PcPeer.StreamFrame(0, 300, 33_000), peer.await<PcPeer.StreamFrame>())
            peer.await<PcPeer.StreamKeepAlive>()

            // the PC's answer reached the caller, on its status intent and through the bound helper
            fun reports() = shadowOf(app).broadcastIntents.filter { it.action == "mirror-status" }
                .map { it.getBundleExtra("mirror-status")!!.getParcelable("BUNDLE_KEY_MIRROR_EVENT", MirrorEvent::class.java) }
            // Each report is read as a MirrorEvent from the bundle stored under the mirror-status
            // extra; the list's text is the failure message.
            assertTrue(reports().toString(), reports().any { it is MirrorEventStart })
            assertTrue(events.toString(), events.any { it is MirrorEventStart })
            assertTrue(helper.isRunning)

            // the resolution the user selects reaches the running session
            assertEquals(service.host.validConfigList!![ResolutionSpecs.HD_720P], service.host.sessionConfig)
            // setResolution only sends an Intent; the change takes effect when the service
            // receives it, and the config is then polled because the session applies it
            // asynchronously.
            helper.setResolution(ResolutionSpecs.FullHD_1080P)
            service.onStartCommand(started("SELECT_RESOLUTION"), 0, 2)
            waitFor("resolution") { service.host.sessionConfig == service.host.validConfigList!![ResolutionSpecs.FullHD_1080P] }

            // the central service reports a network change on the session's update intent: on
            // another network the session fails and the service stops
            val init = reports().filterIsInstance<MirrorEventSessionInit>().single()
            // The session-init report carries the PendingIntent for content updates; sending it is
            // how the central service reports a network change.
            val update = init.contentUpdatePendingIntent.getParcelable(
                "com.taldalio.display_mirror.KEY_CONTENT_UPDATE_PENDING_INTENT", PendingIntent::class.java
            )!!
            // NetTypeDefault differs from the NetTypeNoNet the session was started with.
            val other = NetworkProfile(NetTypeDefault(100L), listOf(InetAddress.getLoopbackAddress()))
            update.send(app, 0, MirrorHelper.buildNetworkModeChangeReport(NetworkInformationOk(other, "tok", key)))
            // Sending the PendingIntent records an UPDATE_NETWORK service start, which is then
            // delivered to the service here.
            service.onStartCommand(started("UPDATE_NETWORK"), 0, 3)
            waitFor("network change") { events.any { it is MirrorEventConnectFail } }
            // The connect failure ends with the service stopping itself.
            assertTrue(shadowOf(service).isStoppedBySelf)

            // the stop the helper sends ends the session
            helper.stop()
            service.onStartCommand(started("STOP_PROJECTION"), 0, 4)
            // Both frames sent earlier are counted in the peer's end event.
            assertEquals(2, peer.await<PcPeer.StreamEnded>().frames)
            // the helper holds its activity weakly: the activity lives as long as the test
            Reference.reachabilityFence(activity)
        } finally {
            // Stops the peer even when an assertion has failed.
            peer.stop()
        }
    }
}
