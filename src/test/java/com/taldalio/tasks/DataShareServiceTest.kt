/*
 * Runs DataShareService against a PcPeer on loopback that writes received files into a temporary
 * folder. stagedTask builds a work directory with one text file, writes a task JSON through
 * fshelper's createTaskFile and wraps both in a ShareDataTask aimed at the peer. The first test
 * binds with a bundle holding the task, a reply Messenger and the share mode, then hands a second
 * task to the running service. The second test fires the start PendingIntent from
 * createShareIntentBundle, checks that the service runs in the foreground, and checks that
 * progress goes out through the host's PendingIntent. Completion shows in the peer's files and
 * events and in MSG_COMPLETE replies.
 */
package com.taldalio.tasks

import android.app.Notification
import android.app.PendingIntent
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
import com.taldalio.fshelper.StorageHelper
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
import org.robolectric.Shadows.shadowOf
import stubs.pc.PcPeer
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class DataShareServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val received = Files.createTempDirectory("pc-received").toFile()
    /**
     * Each test instance gets its own receive directory and its own peer, and the peer is stopped
     * after each test.
     */
    private val peer = pcPeer(PcPeer.Settings(token = "tok", receiveDir = received))

    @After
    fun stopPeer() = peer.stop()

    private val key = ConnectKey("00:11:22:33:44:55", 1)

    /** A task staged by fshelper: one file and its task JSON. */
    private fun stagedTask(serial: Int): ShareDataTask {
        // The serial is part of the directory name, so tasks 7, 8 and 9 never share files. The
        // first test later checks that directory 7 is purged.
        val work = File(StorageHelper.cacheDir(app), "transfer-temp/files-$serial").apply { mkdirs() }
        val file = File(work, "a$serial.txt").apply { writeText("hello pc $serial") }
        val summary = TaskSummary(Uri.fromFile(work), SourceTaskType.Picker, 1, 0, 1, StructureComplexity.Plain, null)
        // runBlocking is needed for the suspending channel send and task-file creation.
        val json = runBlocking {
            // Capacity 1 holds the single item, so the send does not suspend. Closing the channel
            // ends the item stream.
            val items = Channel<FileItem>(1)
            items.send(FileItem(Uri.fromFile(file), "", file.name, file.length(), FileItemType.File, "text/plain", Uri.fromFile(file)))
            items.close()
            createTaskFile(app, "files-$serial.json", summary, items)
        }
        return ShareDataTask(key, serial, "file-token", json, summary, peer.moduleInfo(key))
    }

    @Test
    fun stagedTasksAreSentToThePcOneAfterTheOther() {
        val replies = mutableListOf<Int>()
        // Replies are recorded by their what code on the main looper, which waitFor idles.
        val messenger = Messenger(Handler(Looper.getMainLooper()) { replies += it.what; true })
        // the bind intent DataShareHelper.onCreate sends
        val bundle = Bundle().apply {
            putParcelable("com.taldalio.tasks.keys.BUNDLE_KEY_DATA_SHARE_TASK", stagedTask(7))
            putParcelable("com.taldalio.tasks.keys.BUNDLE_KEY_MESSENGER", messenger)
            putParcelable("com.taldalio.tasks.keys.BUNDLE_KEY_SHARE_DATA_MODE", DataShareHelper.shareMode())
        }
        val intent = Intent(app, DataShareService::class.java).putExtra("com.taldalio.tasks.EXTRA_KEY_BUNDLE", bundle)
        // The bundle reaches the service only through the bind intent; this test sends no start
        // command.
        val service = Robolectric.buildService(DataShareService::class.java, intent).create().bind().get()

        waitFor { DataShareMessage.MSG_COMPLETE in replies }
        assertEquals("hello pc 7", File(received, "a7.txt").readText())
        // On failure, the peer's event list is printed with the assertion.
        assertTrue(peer.events.toString(), PcPeer.ShareEnded(1) in peer.events)
        // the finished task's work dir is purged and the service takes the next task
        waitFor { !File(StorageHelper.cacheDir(app), "transfer-temp/files-7").exists() }
        // The second task goes directly to the running service, with the same messenger.
        service.startShareDataTask(stagedTask(9), messenger)
        // Requiring a count of 2 means task 9 produced its own MSG_COMPLETE, separate from the
        // first one.
        waitFor { replies.count { it == DataShareMessage.MSG_COMPLETE } == 2 }
        assertEquals("hello pc 9", File(received, "a9.txt").readText())
    }

    @Test
    fun theStartPendingIntentRunsTheShareInTheForeground() {
        // the bundle the main activity builds (ShareHelper) and the host fills in (CentralHost.startShareData)
        val progress = PendingIntent.getService(
            app, 0, Intent("com.taldalio.pxigo.ACTION_SHARE_DATA_PROGRESS").setClassName(app, "com.drarivel.core.PxigoService"),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
        val json = Uri.parse("file:///unused")
        // 2659 is the foreground notification id checked below.
        val bundle = DataShareHelper.createShareIntentBundle(app, 2659, Notification.Builder(app, "share").build(), progress, json)
        // Task and mode are added to the bundle afterwards, as the host does. The whole bundle
        // then goes in as fill-in extras when the PendingIntent is sent.
        bundle.putParcelable("com.taldalio.tasks.keys.BUNDLE_KEY_SHARE_DATA", stagedTask(8))
        bundle.putParcelable("com.taldalio.tasks.keys.BUNDLE_KEY_SHARE_DATA_MODE", DataShareHelper.shareMode())
        bundle.getParcelable("com.taldalio.tasks.keys.BUNDLE_KEY_START_SHARE_PENDING_INTENT", PendingIntent::class.java)!!
            .send(app, 0, Intent().putExtra("com.taldalio.tasks.EXTRA_KEY_BUNDLE", bundle))

        // Sending a service PendingIntent only records the start in Robolectric, so the test takes
        // the intent from the shadow and starts the service by hand.
        val start = shadowOf(app).nextStartedService
        assertEquals("com.taldalio.tasks.ACTION_START_DATA_SHARE", start.action)
        val service = Robolectric.buildService(DataShareService::class.java, start).create().startCommand(0, 1).get()
        assertEquals(2659, shadowOf(service).lastForegroundNotificationId)
        waitFor { File(received, "a8.txt").exists() && PcPeer.ShareEnded(1) in peer.events }
        assertEquals("hello pc 8", File(received, "a8.txt").readText())
        // progress goes back to the host service through the progress PendingIntent
        val reported = generateSequence { shadowOf(app).nextStartedService }.toList()
        assertTrue(reported.any { it.action == "com.taldalio.pxigo.ACTION_SHARE_DATA_PROGRESS" })
    }
}
