/*
 * Checks, under Robolectric, that PxigoReleaseLog writes lines to a file in the cache folder,
 * skips lines of a filtered tag, and on flush moves that text into an archive in a subfolder while
 * an old archive there disappears. Writes finish off the test thread, so each check polls through
 * waitFor.
 */
package com.drarivel.fusion

import android.util.Log
import com.taldalio.common.Tags
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PxigoReleaseLogTest {

    private fun waitFor(what: String, check: () -> Boolean) {
        // Polls for up to ten seconds, then fails with an AssertionError naming what was awaited.
        val end = System.currentTimeMillis() + 10_000
        while (!check()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out: $what")
            // A send that had to wait resumes on the main looper, which the test thread runs.
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    /** Lines go to pxigo_log.txt except filtered tags; a flush archives it and drops week-old archives. */
    @Test
    fun writesFiltersFlushesAndExpires() {
        val app = RuntimeEnvironment.getApplication()
        val archiveDir = File(app.cacheDir, "pxigo").apply { mkdirs() }
        // The stamp in this name is far older than a week, so the flush is expected to delete it.
        val expired = File(archiveDir, "pxigo_log20200101-000000000+0000.txt").apply { writeText("old") }

        val log = PxigoReleaseLog(app)
        log.addFilterTag(Tags.Gatt)
        log.log(Log.DEBUG, Tags.Gatt.tag, "filtered line", null)
        log.log(Log.DEBUG, "any", "kept line", null)
        val current = File(app.cacheDir, "pxigo_log.txt")
        waitFor("kept line written") { current.exists() && current.readText().contains("kept line") }
        assertFalse(current.readText().contains("filtered line"))

        var flushed = false
        // The callback only sets a flag, which the wait below checks alongside the archive
        // contents.
        log.flush { flushed = true }
        waitFor("archive written") {
            flushed && !expired.exists() &&
                archiveDir.listFiles()!!.any { it.readText().contains("kept line") && it.readText().contains("-flush-") }
        }
        // After the flush the current file starts over, with "-create " as its first text.
        assertTrue(current.readText().startsWith("-create "))
        // Exactly one archive holds the kept line, so the flush copies it once.
        assertEquals(1, archiveDir.listFiles()!!.count { it.readText().contains("kept line") })
    }
}
