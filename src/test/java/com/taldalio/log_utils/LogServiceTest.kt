/*
 * Runs the log upload path end to end. sendLog only starts LogService with an intent, so the test
 * builds the service from that intent, runs its command and idles the main looper until the
 * completion PendingIntent is broadcast. The mail intent unpacked from that broadcast is checked
 * for its FileProvider URI, for the entries in its zip and for the rotation cleanup. It is then
 * handed to the configured LogSender, which must open a chooser and leave a copy of the zip in
 * public Downloads.
 */
package com.taldalio.log_utils

import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.os.Environment
import androidx.core.content.FileProvider
import com.taldalio.upload.LogSender
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.io.RandomAccessFile
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.zip.ZipInputStream

@RunWith(RobolectricTestRunner::class)
class LogServiceTest {
    private val app = RuntimeEnvironment.getApplication()

    /** FileProvider keeps the roots of the first app dir it saw; each test has new dirs. */
    @Before
    fun forgetFileProviderRoots() {
        ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()
    }

    @Test
    fun sendLogZipsTheLogsAndTheMailIntentIsSent() {
        File(app.cacheDir, "pxigo_log.txt").writeText("app log line")
        // over 20 MB of rotated logs (PxigoReleaseLog's cacheDir/pxigo): dated logs older than
        // three days are deleted, newer ones kept and zipped
        val rotated = File(app.cacheDir, "pxigo").apply { mkdirs() }
        val old = File(rotated, "pxigo_log20200101-123456789+0000.txt")
        // setLength makes a 21 MB file without writing its data, which is enough to pass the 20 MB
        // mark.
        RandomAccessFile(old, "rw").use { it.setLength(21L * 1024 * 1024) }
        // Today's date, in the same yyyyMMdd form as the old file's name, keeps the recent log
        // inside the three days whatever day the test runs.
        val today = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
        val recent = File(rotated, "pxigo_log$today-123456789+0000.txt").apply { writeText("recent") }
        // The intent is mutable so the service can add extras when it fires it;
        // extractSendLogIntent reads the mail intent back out of the delivered broadcast.
        val done = PendingIntent.getBroadcast(app, 0, Intent("test.LOG_DONE"), PendingIntent.FLAG_MUTABLE)
        val task = LogTaskExtend(
            "1.0", "test", UUID(1, 2), "App", "com.drarivel.fusion.fileprovider",
            "time", "now", "problem", "none"
        )
        LogServiceHelper.sendLog(app, done, Notification.Builder(app, "log").build(), 0xA63, task)

        // Robolectric only records startService, so the test builds and starts the service itself
        // from the recorded intent.
        val started = shadowOf(app).nextStartedService
        assertEquals("com.taldalio.log_util.ACTIONS_START_SEND_LOG", started.action)
        val controller = Robolectric.buildService(LogService::class.java, started).create()
        controller.startCommand(0, 1)

        var result: Intent? = null
        // The zip is built asynchronously, so the loop idles the looper and sleeps 50 ms between
        // checks for up to 20 s; result stays null on timeout and the !! below then fails.
        val deadline = System.currentTimeMillis() + 20_000
        while (result == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            result = shadowOf(app).broadcastIntents.firstOrNull { it.action == "test.LOG_DONE" }
            if (result == null) Thread.sleep(50)
        }
        val mail = LogServiceHelper.extractSendLogIntent(result!!)
        assertNotNull(mail)
        assertEquals(Intent.ACTION_SENDTO, mail!!.action)
        val uri = mail.getParcelableExtra(Intent.EXTRA_STREAM, android.net.Uri::class.java)!!
        assertEquals("com.drarivel.fusion.fileprovider", uri.authority)
        val names = ZipInputStream(File(mail.getStringExtra("LOG_FILE_PATH")!!).inputStream()).use { zip ->
            generateSequence { zip.nextEntry }.map { it.name }.toList()
        }
        assertTrue(names.toString(), "pxigo_log.txt" in names && recent.name in names)
        assertTrue(recent.exists() && !old.exists())

        // the main activity hands the mail intent to the sender that sender_clazz names
        val sender = LogSender.create(app, LogSender.getSenderName(app))!!
        // Unconfined runs send on this thread up to its first suspension, so the chooser start can
        // be read right after.
        with(sender) { CoroutineScope(Dispatchers.Unconfined).send(mail) { _, _ -> } }
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val zipPath = mail.getStringExtra("LOG_FILE_PATH")!!
        assertEquals(zipPath, chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra("LOG_FILE_PATH"))
        val zipName = File(zipPath).name
        // The zip is also copied under the same name into public Downloads.
        assertTrue(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), zipName).exists())
    }
}
