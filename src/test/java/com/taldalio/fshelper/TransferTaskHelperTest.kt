/*
 * Drives TransferTaskHelper.prepareTransfer over picked URIs and checks what it stages: a task
 * JSON whose summary, file entries and directory entries can be read back, or a refusal when a
 * source cannot be read or the cache lacks room. Sources are files under filesDir served through
 * FileProvider, with their streams registered on the shadow resolver, and storageWithFreeSpace
 * sets the free space the helper sees. The last test gives both chunk flows a short stream and
 * checks that the buffer pool gets its buffers back.
 */
package com.taldalio.fshelper

import android.net.Uri
import androidx.core.content.FileProvider
import androidx.core.net.toFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TransferTaskHelperTest {
    private val app = RuntimeEnvironment.getApplication()

    /** FileProvider keeps the roots of the first app dir it saw; each test has new dirs. */
    @Before
    fun forgetFileProviderRoots() {
        // The cache is static, so without clearing it a later test would resolve URIs against the
        // previous test's directories.
        ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()
    }

    private fun picked(name: String, text: String): Uri {
        val file = File(app.filesDir, name).apply { parentFile!!.mkdirs(); writeText(text) }
        val uri = FileProvider.getUriForFile(app, "com.drarivel.fusion.fileprovider", file)
        // The helper reads the content from this registered stream, not from the file.
        shadowOf(app.contentResolver).registerInputStream(uri, file.inputStream())
        return uri
    }

    /** Prepares on a worker, as the app does; the copy reports progress on the main thread. */
    private fun prepare(uris: List<Uri>, task: String): TaskPrepareResult? {
        var result: TaskPrepareResult? = null
        // prepareTransfer runs on IO while this thread pumps the main looper, because work posted
        // to the main thread runs only when the looper is idled.
        val job = CoroutineScope(Dispatchers.IO).launch {
            TransferTaskHelper.prepareTransfer(
                app, "PXIGO", SourceTaskType.Picker, uris.size, uris.asFlow(), task
            ) { result = it }
        }
        val deadline = System.currentTimeMillis() + 30_000
        while (!job.isCompleted && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        // This is null if the job did not finish within 30 s or never invoked the callback.
        return result
    }

    @Test
    fun pickedFilesAndFoldersAreStagedWithATaskJsonOrRefused() {
        storageWithFreeSpace(app, 1L shl 30)
        // two sources of one name, and a folder given as a file uri
        val folder = File(app.filesDir, "album").apply { mkdirs() }
        File(folder, "c.txt").writeText("in the album")
        val sources = listOf(picked("one/a.txt", "hello"), picked("two/a.txt", "world!"), Uri.fromFile(folder))
        // The cast fails the test unless preparation returned ReadyToTransfer.
        val json = (prepare(sources, "files-1") as ReadyToTransfer).taskJsonUri
        val summary = runBlocking { extractTaskSummary(app, json)!! }
        assertEquals(3, summary.file)
        // The expected value for this mix: two files of the same name and a folder.
        assertEquals(StructureComplexity.Complex, summary.structureComplexity)
        val items = runBlocking { extractFileEntry(app, json).toList() }
        assertEquals(listOf("a.txt", "a.txt", "c.txt"), items.map { it.name }.sorted())
        assertEquals(setOf("hello", "world!", "in the album"), items.map { it.tempFileUri.toFile().readText() }.toSet())
        // The folder given as a file URI appears as a directory entry, while its file is counted
        // among the three files.
        assertEquals(listOf("album"), runBlocking { extractDirEntry(app, json).map { it.name }.toList() })

        // a source no provider answers for is not staged
        val missing = Uri.parse("content://org.example.missing/files/b.txt")
        // One readable source and one that no provider answers for: the whole result is
        // SomeFileCopyFail rather than a success.
        val partial = prepare(listOf(picked("c.txt", "c"), missing), "files-2")
        assertTrue(partial.toString(), partial is SomeFileCopyFail)

        // Three free bytes are fewer than the nine bytes of "too large", so preparation is
        // refused.
        storageWithFreeSpace(app, 3)
        val full = prepare(listOf(picked("d.txt", "too large")), "files-3")
        assertTrue(full.toString(), full is InsufficientCacheSpace)
    }

    @Test
    fun aFileThatShrankBeforeTheCopyIsStillStaged() {
        storageWithFreeSpace(app, 1L shl 30)
        // the file holds 11 bytes when listed, 5 when read
        val uri = picked("shrunk.txt", "hello world")
        // Replaces the stream that picked registered, so the listed size of 11 bytes no longer
        // matches the 5 bytes read.
        shadowOf(app.contentResolver).registerInputStream(uri, "hello".byteInputStream())
        val result = prepare(listOf(uri), "files-4")
        assertTrue(result.toString(), result is ReadyToTransfer)
    }

    @Test
    fun aChunkReadThatFailsReturnsItsBufferToThePool() = runBlocking(Dispatchers.IO) {
        // recorded as 10 bytes, 3 when read
        val uri = Uri.parse("content://com.drarivel.fusion.fileprovider/files/short.bin")
        val pack = FilePack(uri, "", "short.bin", 10, FileItemType.File, "application/octet-stream", uri)
        // Both chunk flow variants get the same check, each with a fresh stream and a fresh pool.
        listOf(::chunkFlow, ::chunkFlow0).forEach { chunks ->
            shadowOf(app.contentResolver).registerInputStream(uri, "abc".byteInputStream())
            val pool = BufferHelper().apply { init() }
            // The pack records 10 bytes but the stream holds 3, so collecting is expected to fail.
            assertTrue(runCatching { chunks(app, pack, pool).collect() }.isFailure)
            // If the failed read had kept its buffer, these allocations are expected to wait, and
            // the 5 s timeout would fail the test.
            withTimeout(5_000) { repeat(3) { pool.alloc() } }
            pool.release()
        }
    }
}
