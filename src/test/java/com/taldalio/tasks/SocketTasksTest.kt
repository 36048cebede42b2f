/*
 * Runs three socket tasks in turn against a PcPeer on loopback: a link share, a fetch of the PC's
 * clipboard and a share of the phone's clipboard. After each one it checks what the peer received
 * or returned.
 */
package com.taldalio.tasks

import android.net.Uri
import com.taldalio.common.ConnectKey
import com.taldalio.network.OnComplete
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.pc.PcPeer

@RunWith(RobolectricTestRunner::class)
class SocketTasksTest {
    private val app = RuntimeEnvironment.getApplication()
    private val peer = pcPeer(PcPeer.Settings(token = "tok", clipboard = "pc text"))
    private val key = ConnectKey("00:11:22:33:44:55", 1)
    /**
     * SupervisorJob keeps one child's failure from cancelling the scope the other tasks run in.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    @After
    fun stopPeer() = peer.stop()

    @Test
    fun linkAndClipboardTasksReachThePcAndBack() = runBlocking(Dispatchers.IO) {
        val moduleInfo = peer.moduleInfo(key)
        // The link is given without a scheme, and the peer receives it with https in front.
        val link = SocketTaskShareLink(1, Uri.parse("example.com/a")).runTask(scope, app, key, moduleInfo)
        assertTrue(link.toString(), link is OnComplete)
        assertEquals(listOf("https://example.com/a"), peer.receivedLinks.toList())

        val fetched = mutableListOf<String>()
        SocketTaskGetPcClipboard(2, object : IClipboardDataCallback {
            override suspend fun onReceiveClipboardData(serial: Int, clipboardData: String) {
                fetched += clipboardData
            }
        }).runTask(scope, app, key, moduleInfo)
        // The fetched text equals the clipboard the peer was configured with.
        assertEquals(listOf("pc text"), fetched)

        SocketTaskShareClipboard(3, object : IShareClipboardEvent {
            override suspend fun clipboardMayOverSize() {}
        }, "phone text").runTask(scope, app, key, moduleInfo)
        // The peer's clipboard now holds the phone's text.
        assertEquals("phone text", peer.clipboard)
    }
}
