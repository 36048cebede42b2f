package com.taldalio.tasks

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Messenger
import com.taldalio.common.ConnectKey
import com.taldalio.fshelper.FileItem
import com.taldalio.fshelper.FileItemType
import com.taldalio.fshelper.SourceTaskType
import com.taldalio.fshelper.StructureComplexity
import com.taldalio.fshelper.TaskSummary
import com.taldalio.fshelper.createTaskFile
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.pc.PcPeer
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class DataShareServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val received = Files.createTempDirectory("pc-received").toFile()
    private val peer = pcPeer(PcPeer.Settings(token = "tok", receiveDir = received))

    @After
    fun stopPeer() = peer.stop()

    @Test
    fun aStagedTaskIsSentToThePc() {
        val work = File(app.cacheDir, "transfer-temp/files-1").apply { mkdirs() }
        val file = File(work, "a.txt").apply { writeText("hello pc") }
        val summary = TaskSummary(Uri.fromFile(work), SourceTaskType.Picker, 1, 0, 1, StructureComplexity.Plain, null)
        val json = runBlocking {
            val items = Channel<FileItem>(1)
            items.send(FileItem(Uri.fromFile(file), "", "a.txt", file.length(), FileItemType.File, "text/plain", Uri.fromFile(file)))
            items.close()
            createTaskFile(app, "files-1.json", summary, items)
        }
        val key = ConnectKey("00:11:22:33:44:55", 1)
        val replies = mutableListOf<Int>()
        val messenger = Messenger(Handler(Looper.getMainLooper()) { replies += it.what; true })
        // the bind intent DataShareHelper.onCreate sends
        val bundle = Bundle().apply {
            putParcelable("com.taldalio.tasks.keys.BUNDLE_KEY_DATA_SHARE_TASK", ShareDataTask(key, 7, "file-token", json, summary, peer.moduleInfo(key)))
            putParcelable("com.taldalio.tasks.keys.BUNDLE_KEY_MESSENGER", messenger)
            putParcelable("com.taldalio.tasks.keys.BUNDLE_KEY_SHARE_DATA_MODE", DataShareHelper.shareMode())
        }
        val intent = Intent(app, DataShareService::class.java).putExtra("com.taldalio.tasks.EXTRA_KEY_BUNDLE", bundle)
        Robolectric.buildService(DataShareService::class.java, intent).create().bind()

        waitFor { DataShareMessage.MSG_COMPLETE in replies }
        assertEquals("hello pc", File(received, "a.txt").readText())
        assertTrue(peer.events.toString(), PcPeer.ShareEnded(1) in peer.events)
    }
}
