package com.taldalio.display_mirror

import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaFormat
import androidx.activity.ComponentActivity
import com.taldalio.common.ConnectKey
import com.taldalio.devstub.NetTypeNoNet
import com.taldalio.devstub.NetworkProfile
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaCodecList
import stubs.pc.PcPeer
import java.net.InetAddress
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit
import kotlin.time.Duration.Companion.microseconds

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.ON)
class MirrorServiceTest {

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

    private inline fun <reified T : PcPeer.Event> PcPeer.await(): T {
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            val event = events.poll(50, TimeUnit.MILLISECONDS)
            if (event is T) return event
        }
        throw AssertionError("no ${T::class.simpleName} from the PC")
    }

    @Test
    fun mirrorSessionHandshakesWithThePcThenSendsFramesAndKeepAlive() {
        val peer = PcPeer(PcPeer.Settings(port = 0, udpPort = 0, token = "tok")).start()
        peer.installTrustStore()
        try {
            addAvcEncoder()
            val app = RuntimeEnvironment.getApplication()
            val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            val notification = Notification.Builder(app, "mirror").setSmallIcon(android.R.drawable.ic_media_play).build()
            val status = PendingIntent.getBroadcast(app, 0, Intent("mirror-status"), PendingIntent.FLAG_MUTABLE)

            // as the main activity starts a session
            MirrorHelper(activity, notification, 7).start(
                Intent(),
                VirtualMetrics(1080, 1920, 2.75f, 1080, 1920),
                DisplayLayout.Portrait,
                ResolutionSpecs.HD_720P,
                StreamingType.MirrorVirtual,
                NetworkProfile(NetTypeNoNet(0L), listOf(InetAddress.getLoopbackAddress())),
                peer.tcpPort,
                "tok",
                ConnectKey("00:11:22:33:44:55", 1L),
                "mirror-status",
                status,
            )
            val intent = shadowOf(app).nextStartedService
            assertEquals("com.taldalio.display_mirror.ACTION_START_PROJECTION", intent.action)
            val service = Robolectric.buildService(MirrorService::class.java, intent).create().startCommand(0, 1).get()

            val started = peer.await<PcPeer.StreamStarted>()
            assertEquals(StreamingType.MirrorVirtual.value, started.streamingType)
            assertEquals(0, started.response)
            assertEquals(true, service.isActive)

            // the projection and the encoder are devices here; an encoded frame made by the test goes
            // out through the session's connection with its 10-byte header
            val frame = ByteArray(1200) { it.toByte() }
            val info = MediaCodec.BufferInfo().apply { set(0, frame.size, 40_000L, MediaCodec.BUFFER_FLAG_KEY_FRAME) }
            runBlocking { service.host.handleData(info, ByteBuffer.wrap(frame), 40_000.microseconds) }
            val sent = peer.await<PcPeer.StreamFrame>()
            assertEquals(0, sent.channel)
            assertEquals(frame.size, sent.size)
            peer.await<PcPeer.StreamKeepAlive>()

            // the PC's answer reached the caller's status intent
            val reports = shadowOf(app).broadcastIntents.filter { it.action == "mirror-status" }
                .map { it.getBundleExtra("mirror-status")!!.getParcelable("BUNDLE_KEY_MIRROR_EVENT", MirrorEvent::class.java) }
            assertTrue(reports.toString(), reports.any { it is MirrorEventStart })

            // the stop the helper sends ends the session
            MirrorHelper(activity, notification, 7).stop()
            service.onStartCommand(shadowOf(app).nextStartedService, 0, 2)
            assertEquals(1, peer.await<PcPeer.StreamEnded>().frames)
        } finally {
            peer.stop()
        }
    }
}
