package com.drarivel.fusion

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import org.robolectric.Robolectric
import java.io.File

/**
 * Stands in for the other app (a file picker, a gallery) whose content Uris are handed to the
 * share sheet and the picker result: it serves files of a folder with their name and size.
 */
class SharedFilesProvider : ContentProvider() {
    override fun onCreate() = true

    private fun file(uri: Uri) = File(dir, uri.lastPathSegment!!)

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
        if (file(uri).name in sizeless) {
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf<Any>(file(uri).name)) }
        } else {
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply {
                addRow(arrayOf<Any>(file(uri).name, file(uri).length()))
            }
        }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY)

    override fun getType(uri: Uri) = "text/plain"
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    companion object {
        private const val AUTHORITY = "org.example.files"
        private val dir: File by lazy { kotlin.io.path.createTempDirectory("shared").toFile() }

        private val sizeless = mutableSetOf<String>()

        /** A file of the other app with this text, as the content Uri it shares ([withSize] false: its query leaves out the size column). */
        fun share(name: String, text: String, withSize: Boolean = true): Uri {
            Robolectric.setupContentProvider(SharedFilesProvider::class.java, AUTHORITY)
            File(dir, name).writeText(text)
            if (!withSize) sizeless += name
            return Uri.parse("content://$AUTHORITY/$name")
        }
    }
}
