/*
 * Runs DataSync's receive task, which pulls a folder from a PcPeer on loopback into the app's
 * download directory, and checks one count read of the task protocol. receive writes a file into
 * the peer's sync folder and sets the free space the app sees. It then registers DataSyncService's
 * binder for binding and starts the task from an IO coroutine, with a bare LifecycleService as
 * host. Outcomes arrive through the DataSyncCallback and land in results and cancelled. The last
 * test drives startTask over a raw socket pair.
 */
package com.taldalio.tasks

import androidx.lifecycle.LifecycleService
import com.taldalio.common.ConnectKey
import com.taldalio.fshelper.StorageHelper
import com.taldalio.fshelper.storageWithFreeSpace
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.pc.PcPeer
import com.taldalio.nsdtool.SocketNetHolder
import com.taldalio.nsdtool.SocketNetIo
import kotlinx.coroutines.runBlocking
import org.msgpack.core.MessagePack
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import java.nio.file.Files
import android.content.ComponentName
import android.content.Intent

@RunWith(RobolectricTestRunner::class)
class DataSyncTest {
    /** The foreground service that hosts DataSync in the app (PxigoService) is another part's. */
    class HostService : LifecycleService()

    private val app = RuntimeEnvironment.getApplication()
    private val pcFolder = Files.createTempDirectory("pc-sync").toFile()
    private val peer = pcPeer(PcPeer.Settings(token = "tok", syncDir = pcFolder))

    @After
    fun stopPeer() = peer.stop()

    private val results = mutableListOf<TaskCompleteResult>()
    /**
     * Both lists are filled by the callback, and the tests poll them with waitFor.
     */
    private val cancelled = mutableListOf<Int>()

    /** Starts a receive task the way the app's service does, with [free] bytes of storage. */
    private fun receive(free: Long) {
        /**
         * The file sits in a subfolder, so the received path keeps the docs directory.
         */
        File(pcFolder, "docs").mkdirs()
        File(pcFolder, "docs/b.txt").writeText("from pc")
        /**
         * The free space set here decides whether the incoming file is accepted.
         */
        storageWithFreeSpace(app, free)
        val syncService = Robolectric.buildService(DataSyncService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, DataSyncService::class.java), syncService.onBind(Intent(app, DataSyncService::class.java))
        )
        /**
         * The same host service is passed as both of DataSync's first two arguments.
         */
        val host = Robolectric.buildService(HostService::class.java).create().get()
        val callback = object : DataSyncCallback {
            override fun onStart(serial: Int) {}
            override fun onIdle() {}
            override fun onProgress(serial: Int, total: Int, complete: Int) {}
            override fun onComplete(serial: Int, result: TaskCompleteResult) { results += result }
            override fun onCancel(serial: Int) { cancelled += serial }
        }
        val key = ConnectKey("00:11:22:33:44:55", 1)
        // started off the main thread, as the app's service does; it hops to Main to bind
        CoroutineScope(Dispatchers.IO).launch {
            DataSync(host, host, callback)
                .startTaskReceivePcFile(3, key, "file-token", "PXIGO", "com.drarivel.fusion.documents", peer.moduleInfo(key))
        }
    }

    @Test
    fun filesFromThePcLandInTheDownloadFolder() {
        // 1L shl 40 is 1 TiB of free space.
        receive(free = 1L shl 40)
        // On a timeout, the peer's event list is attached to the failure.
        runCatching { waitFor { results.isNotEmpty() } }.onFailure { throw AssertionError(peer.events.toString(), it) }
        // A null e means the task completed without an error.
        assertEquals(null, (results.single() as CompleteInfo).e)
        assertEquals("from pc", File(StorageHelper.downloadDir(app, "PXIGO"), "docs/b.txt").readText())
    }

    @Test
    fun aFileThatDoesNotFitIsRefusedAndTheTaskCancelled() {
        // 2 GB stay reserved, so 1 GB free is too little for any file
        receive(free = 1L shl 30)
        // 3 is the serial that receive passes to startTaskReceivePcFile.
        waitFor { 3 in cancelled }
        // 7 is the byte length of "from pc", and the path uses a backslash separator.
        assertTrue(peer.events.toString(), PcPeer.FileSent("docs\\b.txt", 7, false, -16) in peer.events)
        assertFalse(File(StorageHelper.downloadDir(app, "PXIGO"), "docs/b.txt").exists())
    }

    @Test
    fun aValueBeforeTheFileCountIsSkippedAndTheCountRead() {
        // ServerSocket(0) picks a free port, and the test itself plays the PC side on the accepted
        // socket.
        ServerSocket(0).use { server ->
            val phone = Socket("127.0.0.1", server.localPort)
            server.accept().use { pc ->
                val count = CompletableFuture<Int>()
                thread(isDaemon = true) {
                    // startTask runs on a daemon thread, so it cannot keep the JVM alive.
                    // runCatching swallows its error when the sockets close. The first progress
                    // total completes the future.
                    runCatching { runBlocking { startTask(app, SocketNetIo(SocketNetHolder(phone)), 1, "PXIGO", onUpdateProgress = { count.complete(it.total) }) } }
                }
                // A packed string comes first, then an array header of 1 and the int 1. The count
                // read after skipping the string should be that 1.
                val message = MessagePack.newDefaultBufferPacker().apply { packString("v2"); packArrayHeader(1); packInt(1) }.toByteArray()
                // The message is framed with a 4-byte little-endian length prefix ahead of the
                // packed bytes.
                pc.getOutputStream().write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(message.size).array() + message)
                assertEquals(1, count.get(10, TimeUnit.SECONDS))
            }
        }
    }
}
