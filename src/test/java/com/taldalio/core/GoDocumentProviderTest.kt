/*
 * Drives GoDocumentProvider through the platform ContentResolver under Robolectric. A test
 * application injects the provider with a recording IFileRepo proxy and an icon resource. Each
 * case writes files into StorageTool's download folder, then lists, opens, deletes or creates
 * documents by URI and checks the result on disk. Document ids are "root:" followed by the file
 * name. The proxy's log shows which repository calls a document change triggers.
 */
package com.taldalio.core

import android.app.Application
import android.os.Bundle
import android.provider.DocumentsContract
import android.provider.DocumentsContract.Document
import com.drarivel.fusion.R
import com.taldalio.fshelper.StorageTool
import com.taldalio.fshelper.db.IFileRepo
import dagger.android.AndroidInjector
import dagger.android.HasAndroidInjector
import java.io.File
import java.lang.reflect.Proxy
import javax.inject.Provider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The documents provider over the download folder, reached through a ContentResolver as a file
 * picker reaches it; the application injects it through the generated members injector.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = GoDocumentProviderTest.InjectingApp::class)
class GoDocumentProviderTest {
    class InjectingApp : Application(), HasAndroidInjector {
        val refreshed = mutableListOf<String>()
        /**
         * Every IFileRepo call goes through this handler, which appends the method name and
         * returns null for any method.
         */
        private val fileRepo = Proxy.newProxyInstance(IFileRepo::class.java.classLoader, arrayOf(IFileRepo::class.java)) { _, m, _ ->
            refreshed += m.name
            null
        } as IFileRepo

        /**
         * Every instance passed to this injector is cast to GoDocumentProvider, so injecting any
         * other type through it throws ClassCastException.
         */
        override fun androidInjector(): AndroidInjector<Any> = AndroidInjector { instance ->
            GoDocumentProvider_MembersInjector.create(
                Provider { fileRepo },
                Provider { object : IDocResource { override val resourceIconId = R.drawable.appicon_square_doc } },
            ).injectMembers(instance as GoDocumentProvider)
        }
    }

    @Test
    fun pickerListsOpensAndDeletesReceivedFiles() {
        val app = RuntimeEnvironment.getApplication() as InjectingApp
        val authority = app.getString(R.string.authority_documents)
        // As declared in the manifest: DocumentsProvider checks exported, grantUriPermissions and
        // MANAGE_DOCUMENTS when it is attached.
        Robolectric.buildContentProvider(GoDocumentProvider::class.java).create()
        val dir = StorageTool.downloadDir(app).apply { mkdirs() }
        File(dir, "report.txt").writeText("from pc")
        val resolver = app.contentResolver

        // Lists the root's children and reads the display-name column row by row. generateSequence
        // stops at the first null, which the lambda returns once moveToNext is false.
        val names = resolver.query(DocumentsContract.buildChildDocumentsUri(authority, "root:"), null, null as Bundle?, null)!!.use { c ->
            generateSequence { if (c.moveToNext()) c.getString(c.getColumnIndexOrThrow(Document.COLUMN_DISPLAY_NAME)) else null }.toList()
        }
        assertEquals(listOf("report.txt"), names)

        val doc = DocumentsContract.buildDocumentUri(authority, "root:report.txt")
        assertEquals("from pc", resolver.openInputStream(doc)!!.bufferedReader().readText())

        DocumentsContract.deleteDocument(resolver, doc)
        assertTrue(!File(dir, "report.txt").exists())
        // The whole log must be this one entry: the delete calls updateFolderFileListEx once, and
        // the earlier listing and opening made no repository call.
        assertEquals(listOf("updateFolderFileListEx"), app.refreshed)
    }

    /**
     * A picker creating documents: a folder for the directory type, and a new file beside an
     * existing one of the same name, whose content stays.
     */
    @Test
    fun pickerCreatesFoldersAndKeepsAFileOfTheSameName() {
        val app = RuntimeEnvironment.getApplication() as InjectingApp
        val authority = app.getString(R.string.authority_documents)
        Robolectric.buildContentProvider(GoDocumentProvider::class.java).create()
        val dir = StorageTool.downloadDir(app).apply { mkdirs() }
        File(dir, "report.txt").writeText("from pc")
        val root = DocumentsContract.buildDocumentUri(authority, "root:")

        DocumentsContract.createDocument(app.contentResolver, root, Document.MIME_TYPE_DIR, "photos")
        assertTrue(File(dir, "photos").isDirectory)
        val created = DocumentsContract.createDocument(app.contentResolver, root, "text/plain", "report.txt")!!
        // The second report.txt gets a document id other than "root:report.txt", and the existing
        // file keeps "from pc", so creation does not overwrite a file of the same name.
        assertNotEquals("root:report.txt", DocumentsContract.getDocumentId(created))
        assertEquals("from pc", File(dir, "report.txt").readText())
    }
}
