/*
 * Checks FileRepo against a real folder under filesDir. A first updateFolderFileListEx call stores
 * records for two files and a subfolder and reports their count. A second call, after one file is
 * deleted and another rewritten, drops the deleted record and updates the size. The second test
 * checks that a file name containing quotes comes back intact once its record is turned into JSON.
 */
package com.taldalio.fshelper.db

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FileRepoTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun folderSyncAddsNewEntriesAndDropsRemovedOnes() = runBlocking(Dispatchers.IO) {
        val dir = File(app.filesDir, "download").apply { mkdirs() }
        File(dir, "a.txt").writeText("aaa")
        File(dir, "b.png").writeText("bb")
        File(dir, "sub").mkdirs()
        val repo = FileRepo(app)

        // -1 separates a callback that never ran from any real count.
        var reported = -1
        repo.updateFolderFileListEx(dir) { reported = it }
        // Three entries, because the subfolder counts along with both files.
        assertEquals(3, reported)
        val records = repo.loadFileRecord().associateBy { it.name }
        assertEquals(setOf("a.txt", "b.png", "sub"), records.keys)
        assertEquals(FileType.Directory, records.getValue("sub").type)
        assertEquals(3L, records.getValue("a.txt").size)

        File(dir, "b.png").delete()
        File(dir, "a.txt").writeText("changed")
        repo.updateFolderFileListEx(dir)
        val after = repo.loadFileRecord().associateBy { it.name }
        assertEquals(setOf("a.txt", "sub"), after.keys)
        // "changed" is 7 bytes, so the stored size follows the rewrite rather than the first 3.
        assertEquals(7L, after.getValue("a.txt").size)
        assertEquals(2, repo.totalCount())
    }

    @Test
    fun aNameWithAQuoteStaysOneJsonField() {
        val file = File(app.filesDir, "say \"hi\".txt").apply { writeText("x") }
        assertEquals("say \"hi\".txt", JSONObject(file.createFileRecord().jsonObject()).getString("name"))
    }
}
