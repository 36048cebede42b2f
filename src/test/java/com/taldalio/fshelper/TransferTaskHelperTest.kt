package com.taldalio.fshelper

import android.net.Uri
import android.os.storage.StorageManager
import androidx.core.content.FileProvider
import androidx.core.net.toFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.File
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class TransferTaskHelperTest {
    private val app = RuntimeEnvironment.getApplication()

    /** FileProvider keeps the roots of the first app dir it saw; each test has new dirs. */
    @Before
    fun forgetFileProviderRoots() {
        ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()
    }

    private fun picked(name: String, text: String): Uri {
        val file = File(app.filesDir, name).apply { writeText(text) }
        val uri = FileProvider.getUriForFile(app, "com.drarivel.fusion.fileprovider", file)
        shadowOf(app.contentResolver).registerInputStream(uri, file.inputStream())
        return uri
    }

    private suspend fun prepare(uris: List<Uri>, task: String): TaskPrepareResult? {
        var result: TaskPrepareResult? = null
        TransferTaskHelper.prepareTransfer(
            app, "PXIGO", SourceTaskType.Picker, uris.size, uris.asFlow(), task
        ) { result = it }
        return result
    }

    @Test
    fun pickedFilesAreStagedWithATaskJsonOrRefused() = runBlocking(Dispatchers.IO) {
        storageWithFreeSpace(app, 1L shl 30)
        val json = (prepare(listOf(picked("a.txt", "hello"), picked("b.txt", "world!")), "files-1") as ReadyToTransfer).taskJsonUri
        val summary = extractTaskSummary(app, json)!!
        assertEquals(2, summary.file)
        assertEquals(StructureComplexity.Plain, summary.structureComplexity)
        val items = extractFileEntry(app, json).toList()
        assertEquals(listOf("a.txt", "b.txt"), items.map { it.name })
        assertEquals("world!", items[1].tempFileUri.toFile().readText())

        val missing = Uri.parse("content://com.drarivel.fusion.fileprovider/files/missing")
        val partial = prepare(listOf(picked("c.txt", "c"), missing), "files-2")
        assertTrue(partial.toString(), partial is SomeFileCopyFail)

        storageWithFreeSpace(app, 3)
        val full = prepare(listOf(picked("d.txt", "too large")), "files-3")
        assertTrue(full.toString(), full is InsufficientCacheSpace)
    }
}
