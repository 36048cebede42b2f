package com.taldalio.fshelper

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.taldalio.fshelper.db.FileRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import stubs.saf.FolderDocumentsProvider
import java.io.File
import kotlin.concurrent.thread

/**
 * Export of received files to a folder the user picked: the export info written for the names,
 * then the picked tree URI handed to FileTools as the main activity hands it; the folders and files
 * land in the picked folder through its documents provider, the unlisted file stays behind.
 */
@RunWith(RobolectricTestRunner::class)
class ExportFilesTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Runs the export from an activity on a worker thread, pumping the main looper for up to 20 s. */
    private fun export(infoName: String, treeUri: Uri, info: IProgressInfo): Pair<ExportFileResult?, Thread> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var result: ExportFileResult? = null
        val worker = thread {
            runBlocking { FileTools.methodExportFiles(infoName, activity, treeUri, info) { result = it } }
        }
        val deadline = System.currentTimeMillis() + 20_000
        while (worker.isAlive && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        return result to worker
    }

    @Test
    fun listedFilesAndFoldersLandInThePickedFolder() {
        val download = StorageTool.downloadDir(app).apply { mkdirs() }
        File(download, "album/sub").mkdirs()
        File(download, "album/a.jpg").writeText("jpeg")
        File(download, "album/sub/b.txt").writeText("bee")
        File(download, "report.txt").writeText("report")
        File(download, "notes.txt").writeText("not listed")
        val picked = File(app.filesDir, "picked")
        FolderDocumentsProvider.attach(picked)
        // the picker's result carries the grant on the tree
        val treeUri = FolderDocumentsProvider.treeUri
        app.grantUriPermission(app.packageName, treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

        val infoName = runBlocking(Dispatchers.IO) {
            FileTools.buildExportInfo(app, listOf("album", "report.txt"), false).fileName.toString()
        }
        val progress = mutableListOf<String>()
        val info = object : IProgressInfo {
            override fun onPreProcess() { progress += "pre" }
            override fun onSummary(totalFile: Int, totalSize: Long) { progress += "summary $totalFile $totalSize" }
            override fun onProgress(processedFile: Int, processedSize: Long) {}
            override fun onComplete() { progress += "complete" }
        }
        val (result, _) = export(infoName, treeUri, info)

        assertEquals(ExportFileResult.Ok, result)
        // album, a.jpg, sub, b.txt and report.txt: 4 + 3 + 6 bytes
        assertEquals(listOf("pre", "summary 5 13", "complete"), progress)
        assertEquals("jpeg", File(picked, "album/a.jpg").readText())
        assertEquals("bee", File(picked, "album/sub/b.txt").readText())
        assertEquals("report", File(picked, "report.txt").readText())
        assertFalse(File(picked, "notes.txt").exists())
    }

    @Test
    fun aPickedFolderThatIsGoneEndsTheExportWithAnError() {
        val download = StorageTool.downloadDir(app).apply { mkdirs() }
        File(download, "report.txt").writeText("report")
        val picked = File(app.filesDir, "picked")
        FolderDocumentsProvider.attach(picked)
        picked.delete()
        val infoName = runBlocking(Dispatchers.IO) {
            FileTools.buildExportInfo(app, listOf("report.txt"), false).fileName.toString()
        }
        val (result, worker) = export(infoName, FolderDocumentsProvider.treeUri, TransferTaskHelper.dummyProgressInfo)
        assertEquals(ExportFileResult.DestinationDirectoryError, result)
        // and the export call returns
        assertFalse(worker.isAlive)
    }

    @Test
    fun deletingByNameRemovesTheListedEntriesOrAllButThem() {
        val download = StorageTool.downloadDir(app).apply { mkdirs() }
        listOf("a.txt", "b.txt", "c.txt").forEach { File(download, it).writeText(it) }
        val repo = FileRepo(app)

        assertTrue(runBlocking(Dispatchers.IO) { FileTools.methodDeleteFiles(repo, listOf("a.txt"), false, app) })
        assertEquals(listOf("b.txt", "c.txt"), download.list()!!.sorted())
        // with the exclude flag the listed name is the one kept
        assertTrue(runBlocking(Dispatchers.IO) { FileTools.methodDeleteFiles(repo, listOf("b.txt"), true, app) })
        assertEquals(listOf("b.txt"), download.list()!!.toList())
    }
}
