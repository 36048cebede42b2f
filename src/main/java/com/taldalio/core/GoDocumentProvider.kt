package com.taldalio.core

import com.drarivel.fusion.R
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.fshelper.StorageTool
import com.taldalio.fshelper.db.IFileRepo
import android.content.res.AssetFileDescriptor
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Point
import android.os.Build
import android.os.CancellationSignal
import android.os.Handler
import android.os.ParcelFileDescriptor
import android.os.storage.StorageManager
import android.provider.DocumentsContract.Document
import android.provider.DocumentsContract.Path
import android.provider.DocumentsContract.Root
import android.provider.DocumentsProvider
import android.webkit.MimeTypeMap
import dagger.android.AndroidInjection
import kotlinx.coroutines.runBlocking
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.util.Comparator
import java.util.LinkedList
import java.util.Locale
import java.util.PriorityQueue
import javax.inject.Inject

/**
 * Manages documents and exposes them to the Android system for sharing.
 */
class GoDocumentProvider : DocumentsProvider() {
    @Inject lateinit var fileDb: IFileRepo

    @Inject lateinit var docResource: IDocResource

    /**
     * set up the base folder for this file provider
     */
    private val mBaseDir: File by lazy {
        // get the app's downloads directory
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            StorageTool.downloadDir(requireContext())
        } else {
            StorageTool.downloadDir(context!!)
        }
    }

    override fun onCreate(): Boolean {
        // Injection must happen before any call uses fileDb. onCreate runs before the provider
        // serves requests.
        AndroidInjection.inject(this)
        d(Tags.DocProvider, "onCreate")
        return true
    }

    /**
     * getAllocatableBytes may count cached data the system can free, so it can exceed the space
     * that is free right now.
     */
    private fun getAvailableSpace(file: File): Long {
        return (
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                requireContext()
            } else {
                context!!
            }
            ).applicationContext.getSystemService(StorageManager::class.java)!!
            .let { it.getAllocatableBytes(it.getUuidForPath(file)) }
    }

    /**
     * Query the information and return to root path at begining
     */
    override fun queryRoots(projection: Array<out String>?): Cursor {
        if (ENABLE_DEBUG) d(Tags.DocProvider, "queryRoots")

        return MatrixCursor(resolveRootProjection(projection)).apply {
            // `newRow` calls `addRow` in the init block
            newRow().apply {
                add(Root.COLUMN_ROOT_ID, ROOT)
                add(
                    // allow creating, recent documents and search
                    Root.COLUMN_FLAGS,
                    Root.FLAG_SUPPORTS_CREATE or Root.FLAG_SUPPORTS_RECENTS or Root.FLAG_SUPPORTS_SEARCH
                )
                add(Root.COLUMN_TITLE, context!!.getString(R.string.app_name))
                // The root document is the base folder itself, so its id is "root:".
                add(Root.COLUMN_DOCUMENT_ID, getDocIdForFile(mBaseDir))
                add(Root.COLUMN_MIME_TYPES, getChildMimeTypes())
                add(Root.COLUMN_AVAILABLE_BYTES, getAvailableSpace(mBaseDir))
                add(Root.COLUMN_ICON, R.drawable.appicon_square_c)
            }
        }
    }

    override fun deleteDocument(documentId: String) {
        runBlocking {
            if (ENABLE_DEBUG) d(Tags.DocProvider, "deleteDocument")
            // walkBottomUp deletes children before their folder. `all` comes last in the
            // expression, so every entry is still tried after one fails. A file that is already
            // gone counts as deleted.
            val path = getFileForDocId(documentId).walkBottomUp().fold(true) { all, file -> (file.delete() || !file.exists()) && all }
            if (!path) {
                throw FileNotFoundException("Failed to delete document with id $documentId")
            } else {
                // update database
                runCatching {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        fileDb.updateFolderFileListEx(requireContext().filesDir)
                    } else {
                        fileDb.updateFolderFileListEx(context!!.filesDir)
                    }
                }
                if (ENABLE_DEBUG) d(
                    Tags.DocProvider,
                    "Deleted file with id $documentId",
                )
            }
        }
    }

    /**
     * Get the file for a document ID that is based on a path
     */
    @Throws(FileNotFoundException::class)
    private fun getFileForDocId(docId: String): File {
        if (ENABLE_DEBUG) d(Tags.DocProvider, "getFileForDocId, $docId")
        var target: File = mBaseDir
        if (docId == ROOT) {
            return target
        }
        // every document ID should have a ':',
        // find and split the ID in "root:xxx.yy"
        val splitIndex = docId.indexOf(':', 1)
        if (splitIndex < 0) {
            throw FileNotFoundException("Missing root for $docId")
        } else {
            val path = docId.substring(splitIndex + 1)
            target = File(target, path)
            // The containment check runs before the existence check, so an escaping id always
            // fails with "Invalid path", even when the target exists.
            if (!isInsideBaseDir(target)) {
                throw FileNotFoundException("Invalid path for $docId")
            }
            if (!target.exists()) {
                throw FileNotFoundException("Missing file for $docId at $target")
            }
        }
        if (ENABLE_DEBUG) d(Tags.DocProvider, "path: " + target.toPath())
        return target
    }

    /**
     * Check that a file resolves to the base folder or a location below it
     */
    private fun isInsideBaseDir(file: File): Boolean = try {
        val base = mBaseDir.canonicalFile
        val canonical = file.canonicalFile
        // Trimming and re-adding the separator makes "/data/dl2/x" fail against base "/data/dl"
        // and keeps a base of "/" working. Canonical paths resolve ".." and symlinks first, so
        // "root:../x" is rejected.
        canonical == base || canonical.path.startsWith(base.path.trimEnd(File.separatorChar) + File.separator)
    } catch (e: IOException) {
        // A path that cannot be resolved counts as outside the base folder.
        false
    }

    /**
     * Pick a name in the folder that is not taken yet, adding a numbered suffix when needed
     */
    private fun uniqueFile(parent: File, displayName: String): File {
        val dot = displayName.lastIndexOf('.')
        val base = if (dot > 0) displayName.substring(0, dot) else displayName
        val ext = if (dot > 0) displayName.substring(dot) else ""
        var file = File(parent.path, displayName)
        var n = 1
        while (file.exists()) {
            file = File(parent.path, "$base ($n)$ext")
            n++
        }
        return file
    }

    @Throws(FileNotFoundException::class)
    override fun findDocumentPath(
        parentDocumentId: String?,
        childDocumentId: String?,
    ): Path {
        return try {
            if (ENABLE_DEBUG)
                d(
                    Tags.DocProvider,
                    "parent document id: ${parentDocumentId ?: "(null)"}, child document id: ${childDocumentId ?: "(null)"}",
                )

            // The path runs from the parent, or from the root when no parent is given, down to the
            // child. The root document "root:" collapses to a single element.
            val parentFile = parentDocumentId?.let { getFileForDocId(it) }
            val folders = LinkedList<String>()
            var current: File? = getFileForDocId(childDocumentId!!)
            while (current != null) {
                folders.addFirst(getDocIdForFile(current))
                if (current == parentFile || current == mBaseDir) break
                current = current.parentFile
            }
            if (parentFile != null && current != parentFile) {
                throw FileNotFoundException("$childDocumentId is not below $parentDocumentId")
            }
            // trim off the unsed path
            if (childDocumentId == ROOT + ":") {
                Path(ROOT, listOf(childDocumentId))
            } else {
                Path(if (parentDocumentId == null) ROOT else null, folders)
            }
        } catch (e: Throwable) {
            // If building the path throws, the framework's default handling is used instead.
            super.findDocumentPath(parentDocumentId, childDocumentId)!!
        }
    }

    /**
     * Get type of a document based on its id
     */
    @Throws(FileNotFoundException::class)
    override fun getDocumentType(documentId: String): String = getFileForDocId(documentId).let { getTypeForFile(it) }

    override fun createDocument(
        documentId: String,
        mimeType: String,
        displayName: String,
    ): String {
        if (ENABLE_DEBUG) d(Tags.DocProvider, "createDocument")
        val parent = getFileForDocId(documentId)

        val file = uniqueFile(parent, displayName)
        if (!isInsideBaseDir(file)) {
            throw FileNotFoundException(
                "Failed to create document with name " +
                    displayName +
                    " and documentId " +
                    documentId
            )
        }
        try {
            // A folder is made for the directory MIME type and an empty file otherwise. A name
            // that is already taken gets a numbered suffix, and a failed creation is reported.
            val created = if (mimeType == Document.MIME_TYPE_DIR) file.mkdir() else file.createNewFile()
            if (!created) throw IOException("Could not create $file")
            file.setWritable(true)
            file.setReadable(true)
        } catch (e: IOException) {
            throw FileNotFoundException(
                (
                    "Failed to create document with name " +
                        displayName +
                        " and documentId " +
                        documentId
                    ),
            )
        }

        // update database
        runCatching {
            val providerContext = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                requireContext()
            } else {
                context!!
            }
            // runBlocking holds the calling binder thread until the refresh finishes.
            runBlocking {
                fileDb.updateFolderFileListEx(providerContext.filesDir)
            }
        }

        return getDocIdForFile(file)
    }

    @Throws(FileNotFoundException::class)
    override fun openDocument(
        documentId: String,
        mode: String,
        signal: CancellationSignal?,
    ): ParcelFileDescriptor = run {
        if (ENABLE_DEBUG) d(Tags.DocProvider, "openDocument, mode: $mode")

        val file = getFileForDocId(documentId)
        // parseMode throws IllegalArgumentException for a mode string it does not recognise, such
        // as anything other than r, w, wt, wa, rw or rwt.
        val accessMode = ParcelFileDescriptor.parseMode(mode)

        val isWrite = mode.indexOf('w') != -1
        if (isWrite) {
            // Attach a close listener if the document is opened in write mode.
            try {
                // In write mode, the close listener runs on the main looper once the client closes
                // the descriptor. It only logs.
                ParcelFileDescriptor.open(
                    file,
                    accessMode,
                    Handler(context!!.getMainLooper()),
                ) { e ->
                    val logText =
                        "A file with id " +
                            documentId +
                            " has been closed!  Time to " +
                            "update the server. (${e?.message})"
                    d(Tags.DocProvider, logText)
                }
            } catch (e: IOException) {
                throw FileNotFoundException(
                    (
                        "Failed to open document with id " +
                            documentId +
                            " and mode " +
                            mode
                        ),
                )
            }
        } else {
            ParcelFileDescriptor.open(file, accessMode)
        }
    }

    override fun querySearchDocuments(
        rootId: String,
        query: String,
        projection: Array<String>?,
    ): Cursor {
        if (ENABLE_DEBUG) d(Tags.DocProvider, "querySearchDocuments")

        val result = MatrixCursor(resolveDocumentProjection(projection))
        val parent = getFileForDocId(rootId)

        val pending = LinkedList<File>()
        pending.add(parent)
        // This is a breadth-first walk that stops once 20 rows exist. Folders are walked into but
        // never returned as matches. Name and query are both lowercased in the default locale, so
        // the match ignores case.
        while (!pending.isEmpty() && result.count < MAX_SEARCH_RESULTS) {
            val file = pending.removeFirst()
            if (file.isDirectory) {
                // listFiles() returns null for an unreadable folder, and `!!` turns that into a
                // NullPointerException for the caller.
                pending.addAll(file.listFiles()!!)
            } else {
                if (file.name.lowercase(Locale.getDefault())
                        .contains(query.lowercase(Locale.getDefault()))
                ) {
                    includeFile(result, null, file)
                }
            }
        }
        return result
    }

    @Throws(FileNotFoundException::class)
    override fun queryChildDocuments(
        parentDocumentId: String,
        projection: Array<String>?,
        sortOrder: String?,
    ): Cursor {
        if (ENABLE_DEBUG) d(
            Tags.DocProvider,
            "queryChildDocuments, parentDocumentId: $parentDocumentId sortOrder: $sortOrder",
        )

        return MatrixCursor(resolveDocumentProjection(projection)).apply {
            getFileForDocId(parentDocumentId).listFiles()!!.forEach {
                includeFile(this, null, it)
            }
        }
    }

    override fun queryDocument(
        documentId: String,
        projection: Array<out String>?,
    ): Cursor {
        if (ENABLE_DEBUG) d(Tags.DocProvider, "queryDocument, $documentId")
        // Any failure, including an unknown or escaping id, yields an empty cursor instead of an
        // exception.
        return try {
            val result = MatrixCursor(resolveDocumentProjection(projection))
            // add the document row
            runCatching {
                includeFile(result, documentId, null)
            }.onFailure {
                d(Tags.DocProvider, it, "documentId: $documentId")
            }.getOrThrow()
            result
        } catch (e: Throwable) {
            d(Tags.Trace, e, "query document")
            MatrixCursor(resolveDocumentProjection(projection))
        }
    }

    override fun queryRecentDocuments(
        rootId: String,
        projection: Array<out String>?,
    ): Cursor {
        if (ENABLE_DEBUG) d(Tags.DocProvider, "queryRecentDocuments")

        val result = MatrixCursor(resolveDocumentProjection(projection))
        val parent = getFileForDocId(rootId)

        // Create a queue to store the most recent documents, newest first by last modified.
        val lastModifiedFiles =
            PriorityQueue<File>(5, Comparator.comparingLong<File> { it.lastModified() }.reversed())

        // iterate through all files and directories
        // in the file structure under the root directory
        val pending = LinkedList<File>()
        pending.add(parent)
        while (!pending.isEmpty()) {
            val file = pending.removeFirst()
            if (file.isDirectory) {
                val files = file.listFiles()!!
                pending.addAll(files)
            } else {
                lastModifiedFiles.add(file)
            }
        }

        // Include the five most recent documents.
        for (i in 0 until MAX_LAST_MODIFIED) {
            if (lastModifiedFiles.isEmpty()) break
            val file = lastModifiedFiles.remove()
            includeFile(result, null, file)
        }
        return result
    }

    @Throws(FileNotFoundException::class)
    override fun openDocumentThumbnail(
        documentId: String,
        sizeHint: Point,
        signal: CancellationSignal?,
    ): AssetFileDescriptor? {
        if (ENABLE_DEBUG) d(Tags.DocProvider, "openDocumentThumbnail")
        // it's okay to don't check the signal here, if we have a thumbnail, just return it
        val file = getFileForDocId(documentId)
        val pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        // The whole file is handed out as its own thumbnail, with UNKNOWN_LENGTH meaning "to end
        // of file". sizeHint is not used, which is why only image/ types get
        // FLAG_SUPPORTS_THUMBNAIL.
        return AssetFileDescriptor(pfd, 0, AssetFileDescriptor.UNKNOWN_LENGTH)
    }

    /**
     * Add a row describing a file to the cursor
     */
    @Throws(FileNotFoundException::class)
    private fun includeFile(
        result: MatrixCursor,
        docId: String?,
        file: File?,
    ) {
        var documentId = docId
        var mFile = file
        // Exactly one of docId and file is expected. A given docId is resolved to a file, and
        // otherwise the id is derived from the file.
        if (docId == null) {
            documentId = getDocIdForFile(file)
        } else {
            mFile = kotlin.runCatching {
                getFileForDocId(docId)
            }.onFailure {
                d(Tags.DocProvider, it, "docId: $docId")
            }.getOrThrow()
        }

        var flags = Document.FLAG_SUPPORTS_DELETE

        // not permit modify folder
        if (mFile!!.isDirectory) {
            if (mFile.isDirectory && mFile.canWrite()) {
                // it only permit create/rename/delete
                flags = flags or Document.FLAG_DIR_SUPPORTS_CREATE
            }
        } else if (mFile.canWrite()) {
            // permit write/delete for file
            flags = flags or Document.FLAG_SUPPORTS_WRITE
            flags = flags or Document.FLAG_SUPPORTS_DELETE
        }

        val displayName = mFile.name
        val mimeType = getTypeForFile(mFile)
        // permit thumbnail for file
        if (mimeType.startsWith("image/")) {
            flags = flags or Document.FLAG_SUPPORTS_THUMBNAIL
        }

        result.newRow().apply {
            add(Document.COLUMN_DOCUMENT_ID, documentId)
            add(Document.COLUMN_DISPLAY_NAME, displayName)
            add(Document.COLUMN_SIZE, mFile.length())
            add(Document.COLUMN_MIME_TYPE, mimeType)
            add(Document.COLUMN_LAST_MODIFIED, mFile.lastModified())
            add(Document.COLUMN_FLAGS, flags)
            add(Document.COLUMN_ICON, R.drawable.appicon_square_c)
        }
    }

    /**
     * Get mime types for files can support
     */
    private fun getChildMimeTypes(): String? {
        // Roots advertise the MIME types they can hold as one newline-separated string. HashSet
        // order is unspecified, and the string ends with a trailing newline.
        val mimeTypes: MutableSet<String?> = HashSet()
        mimeTypes.add("image/*")
        mimeTypes.add("text/*")
        mimeTypes.add("application/vnd.openxmlformats-officedocument.wordprocessingml.document")
        // Flatten the list into a string and insert newlines between the MIME type strings.
        val mimeTypesString = StringBuilder()
        for (mimeType in mimeTypes) {
            mimeTypesString.append(mimeType).append("\n")
        }
        return mimeTypesString.toString()
    }

    /**
     * Get root file document id, it'll content folded path
     */
    private fun getDocIdForFile(file: File?): String = run {
        if (ENABLE_DEBUG) d(Tags.DocProvider, "getDocIdForFile, " + (file?.name ?: "null"))

        // The id is this path with the base path and one separator removed. With base
        // "/s/Download", "/s/Download/a/b.png" gives "root:a/b.png", and the base itself gives
        // "root:". This works because getFileForDocId reads everything after the first colon as a
        // path under the base folder.
        var path = file!!.absolutePath

        // Start at first char of path under root
        val basePath = mBaseDir.path
        var rootPath: String
        rootPath = if (basePath == path) {
            ""
        } else if (basePath.endsWith("/")) {
            path.substring(basePath.length)
        } else {
            path.substring(basePath.length + 1)
        }

        "$ROOT:$rootPath".apply { if (ENABLE_DEBUG) d(Tags.DocProvider, "return $this") }
    }

    companion object {
        /**
         * Use these as the default columns to return information about a root if no specific
         * columns are requested in a query.
         */
        private val DEFAULT_ROOT_PROJECTION =
            arrayOf(
                Root.COLUMN_ROOT_ID,
                Root.COLUMN_MIME_TYPES,
                Root.COLUMN_FLAGS,
                Root.COLUMN_ICON,
                Root.COLUMN_TITLE,
                Root.COLUMN_SUMMARY,
                Root.COLUMN_DOCUMENT_ID,
                Root.COLUMN_AVAILABLE_BYTES,
            )

        /**
         * Use these as the default columns to return information about a document if no specific
         * columns are requested in a query.
         */
        private val DEFAULT_DOCUMENT_PROJECTION =
            arrayOf(
                Document.COLUMN_DOCUMENT_ID,
                Document.COLUMN_MIME_TYPE,
                Document.COLUMN_DISPLAY_NAME,
                Document.COLUMN_LAST_MODIFIED,
                Document.COLUMN_FLAGS,
                Document.COLUMN_SIZE,
            )

        /**
         * The root/start document of the storage used by this provider.
         */
        private const val ROOT = "root"

        /** Maximum number of search results to return.  */
        private const val MAX_SEARCH_RESULTS = 20

        /** Maximum number of last modified files to return.  */
        private const val MAX_LAST_MODIFIED = 5
        /**
         * When set at runtime, this turns on verbose logging for every provider call.
         */
        var ENABLE_DEBUG = false

        /**
         * Get a file's MIME type
         *
         * @param file the File object whose type we want
         * @return the MIME type of the file
         */
        private fun getTypeForFile(file: File?): String = if (file!!.isDirectory) {
            // Reporting MIME_TYPE_DIR is what lets clients browse into a folder.
            Document.MIME_TYPE_DIR
        } else {
            getTypeForName(file.name)
        }

        /**
         * Get MIME type of a name
         */
        private fun getTypeForName(name: String): String {
            // Only the text after the last dot counts, so "a.tar.gz" is looked up as "gz". No dot
            // or an unknown extension falls back to octet-stream.
            val lastDot = name.lastIndexOf('.')
            if (lastDot >= 0) {
                val extension = name.substring(lastDot + 1)
                val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
                if (mime != null) {
                    return mime
                }
            }
            return "application/octet-stream"
        }

        /*
     * @param projection the requested document column projection
     * @return either the requested document column projection, or the default projection if the
     * requested projection is null.
     */
        private fun resolveDocumentProjection(projection: Array<out String>?): Array<out String> = projection ?: DEFAULT_DOCUMENT_PROJECTION

        /*
     * @param projection the requested root column projection
     * @return either the requested root column projection, or the default projection if the
     * requested projection is null.
     */
        private fun resolveRootProjection(projection: Array<out String>?): Array<out String> = projection ?: DEFAULT_ROOT_PROJECTION
    }
}
