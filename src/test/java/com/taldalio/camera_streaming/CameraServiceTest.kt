/*
 * Runs CameraService from a start intent to a stop intent against a PcPeer that listens on a local
 * port and queues what it receives. launchBundle builds the start parameters with
 * CameraServiceHelper and adds the peer's module and network information. startService delivers
 * them through onStartCommand. The tests then push fake frames into hostCamera.cChannel and wait
 * for the peer's events. Each test stops the peer in a finally block, so its port is released even
 * when an assertion fails.
 */
package com.taldalio.camera_streaming

import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.graphics.ImageFormat
import android.os.Bundle
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import com.taldalio.common.ConnectKey
import com.taldalio.devstub.GoModuleInfoOk
import com.taldalio.devstub.NetTypeNoNet
import com.taldalio.devstub.NetworkProfile
import com.taldalio.network.NetworkInformation
import com.taldalio.network.NetworkInformationNoData
import com.taldalio.network.NetworkInformationOk
import com.taldalio.tasks.pcPeer
import com.taldalio.tasks.waitFor
import kotlinx.coroutines.channels.trySendBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowLooper
import stubs.pc.PcPeer
import java.lang.reflect.Proxy
import java.net.InetAddress
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.ON)
class CameraServiceTest {

    /**
     * Polls for up to 15 seconds, idling the main looper on each round so that work posted there
     * can run. Events of any other type are taken from the queue and dropped, so a keep-alive
     * arriving before StreamStarted is discarded.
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

    // a camera frame as CameraX hands it to the analyzer (the camera is a device here)
    private fun frame(width: Int, height: Int, onClose: () -> Unit): ImageProxy {
        // The frame info reports a rotation of 90 and a timestamp of 0; every other method returns
        // null.
        val info = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ImageInfo::class.java)) { _, m, _ ->
            when (m.name) { "getRotationDegrees" -> 90; "getTimestamp" -> 0L; else -> null }
        }
        // The frame reports its size, the YUV_420_888 format and the info above. close runs
        // onClose, which lets a test count how many frames the service closed.
        return Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ImageProxy::class.java)) { _, m, _ ->
            when (m.name) {
                "getWidth" -> width; "getHeight" -> height; "getFormat" -> ImageFormat.YUV_420_888
                "getImageInfo" -> info; "close" -> onClose(); else -> null
            }
        } as ImageProxy
    }

    /**
     * The key and the profile are shared by the module info and the network info, so both describe
     * the same PC. The loopback address points the service at the local peer.
     */
    private val key = ConnectKey("00:11:22:33:44:55", 1L)
    private val profile = NetworkProfile(NetTypeNoNet(0L), listOf(InetAddress.getLoopbackAddress()))

    // the main activity's launch bundle, completed with the PC's module and network as the
    // central service adds them
    private fun launchBundle(peer: PcPeer, network: NetworkInformation): Bundle {
        val app = RuntimeEnvironment.getApplication()
        val notification = Notification.Builder(app, "camera").setSmallIcon(android.R.drawable.ic_menu_camera).build()
        val report = PendingIntent.getBroadcast(app, 0, Intent("camera-status"), PendingIntent.FLAG_MUTABLE)
        val query = PendingIntent.getBroadcast(app, 1, Intent("camera-query"), PendingIntent.FLAG_MUTABLE)
        // 2659 is the notification id that the first test later finds on the foreground service;
        // !! fails the test if the helper returns no bundle.
        val bundle = CameraServiceHelper.buildLaunchParams(9L, StreamingType.CameraVideo.value, 1, report, query, 2659, notification)!!
        // The token "tok" matches the one the peer is created with, and the port is the one the
        // peer actually listens on.
        bundle.putParcelable("com.taldalio.pxigo.extra.module_info", GoModuleInfoOk(key, "tok", profile, peer.tcpPort))
        bundle.putParcelable("com.taldalio.network.BUNDLE_KEY_NETWORK_INFORMATION", network)
        return bundle
    }

    private fun startService(bundle: Bundle): CameraService {
        val intent = Intent(RuntimeEnvironment.getApplication(), CameraService::class.java)
            .setAction("com.taldalio.camera.ACTION_START_CAMERA").putExtra("com.taldalio.camera.EXTRA_KEY_BUNDLE", bundle)
        // create then startCommand, with flags 0 and start id 1, delivers the start intent to
        // onStartCommand.
        return Robolectric.buildService(CameraService::class.java, intent).create().startCommand(0, 1).get()
    }

    @Test
    fun startCommandRunsTheLaunchBundlesSessionAndStopCommandEndsIt() {
        val peer = pcPeer(PcPeer.Settings(token = "tok"))
        try {
            val app = RuntimeEnvironment.getApplication()
            val bundle = launchBundle(peer, NetworkInformationOk(profile, "tok", key))
            val service = startService(bundle)
            val host = service.hostCamera

            // the first camera frame opens the connection and the handshake
            var closed = 0
            // trySendBlocking waits until the channel takes the frame.
            host.cChannel!!.trySendBlocking(MMsgImage(frame(1280, 720) { closed++ }))
            val started = peer.await<PcPeer.StreamStarted>()
            assertEquals(StreamingType.CameraVideo.value, started.streamingType)
            assertEquals(0, started.response)
            // The one frame sent is closed exactly once after it is used.
            assertEquals(1, closed)

            // in the foreground with the bundle's notification (the frames that follow: ShareCameraPageTest)
            assertEquals(2659, shadowOf(service).lastForegroundNotificationId)

            // the stop intent ends the session
            service.onStartCommand(
                Intent(app, CameraService::class.java).setAction("com.taldalio.camera.ACTION_STOP_CAMERA")
                    .putExtra("com.taldalio.camera.EXTRA_KEY_BUNDLE", bundle), 0, 2
            )
            // The stop intent takes the service out of the foreground and has it call stopSelf.
            assertTrue(shadowOf(service).isForegroundStopped)
            assertTrue(shadowOf(service).isStoppedBySelf)
            // onDestroy is called directly; the peer then sees the stream end.
            service.onDestroy()
            peer.await<PcPeer.StreamEnded>()
        } finally {
            peer.stop()
        }
    }

    @Test
    fun aFrameWithoutNetworkDataIsClosedAndTheFirstFrameAfterTheUpdateStartsTheStream() {
        val peer = pcPeer(PcPeer.Settings(token = "tok"))
        try {
            // The launch bundle carries network information without data, so the first frame
            // cannot start a stream.
            val service = startService(launchBundle(peer, NetworkInformationNoData(key)))
            var closed = 0
            service.hostCamera.cChannel!!.trySendBlocking(MMsgImage(frame(1280, 720) { closed++ }))
            // That frame is still closed, and no StreamStarted is expected yet.
            waitFor { closed == 1 }

            // Once the network information is replaced by a complete one, the next frame opens the
            // connection and the handshake succeeds with response 0.
            service.updateNetworkInformation(null, NetworkInformationOk(profile, "tok", key))
            service.hostCamera.cChannel!!.trySendBlocking(MMsgImage(frame(1280, 720) { closed++ }))
            assertEquals(0, peer.await<PcPeer.StreamStarted>().response)
            service.onDestroy()
        } finally {
            peer.stop()
        }
    }
}
