/*
 * Queries a storage provider's document tree through DocumentsContract, given only the provider's
 * authority. The two root lookups read the provider's roots table and turn the root document id
 * into either a tree URI or a plain document URI. notifyDocumentProviderChange builds on the plain
 * document URI to signal observers. internalDump repeats the root lookup, walks the tree lazily
 * and breadth-first, and for each entry found re-queries its document URI and logs every column.
 * No state is kept between calls, so each call queries the roots table again.
 */
package com.taldalio.fshelper

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.DocumentsContract
import com.taldalio.common.Tags
import com.taldalio.common.d
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object DocumentHelper {

    /**
     * DocumentData is sealed and has only the two classes below, so the when in internalDump needs
     * no else branch.
     */
    sealed interface DocumentData
    data class DocumentFile(val displayName: String, val documentId: String, val mime: String): DocumentData
    /**
     * uri holds the URI that lists this directory's children, not its document URI; internalDump
     * rebuilds the document URI from documentId when it needs one.
     */
    data class DocumentDirectory(val displayName: String, val documentId: String, val mime: String,
                                 val uri: Uri): DocumentData

    /**
     * Repeats the root lookup inline instead of calling rootDocumentTree, and has no withContext,
     * so every query here runs on the caller's dispatcher.
     */
    internal suspend fun internalDump(context: Context, authority: String) {

        val rootsUri = DocumentsContract.buildRootsUri(authority)
        // Both ids are lateinit: if the roots query returns a null cursor or no rows, the later
        // read of rootDocumentId throws UninitializedPropertyAccessException.
        lateinit var rootId: String
        lateinit var rootDocumentId: String
        context.contentResolver.query(rootsUri, arrayOf(DocumentsContract.Root.COLUMN_ROOT_ID,
            DocumentsContract.Root.COLUMN_DOCUMENT_ID),
            null, null)?.use { cursor ->
            val rootIdCol = cursor.getColumnIndex(DocumentsContract.Root.COLUMN_ROOT_ID)
            val documentIdCol = cursor.getColumnIndex(DocumentsContract.Root.COLUMN_DOCUMENT_ID)
            if (cursor.moveToFirst()) {
                // Each row overwrites both ids, so when the provider reports several roots, only
                // the last row's root is used.
                do {
                    rootId = cursor.getString(rootIdCol)
                    rootDocumentId = cursor.getString(documentIdCol)
                    d(
                        Tags.MethodHandlerFile,
                        "rootId: $rootId, documentId: $rootDocumentId"
                    )
                } while (cursor.moveToNext())
            }
        }

        // These two URIs are only logged; the walk below builds its own starting URI.
        val uri = DocumentsContract.buildDocumentUri(authority, rootDocumentId)
        val treeUri = DocumentsContract.buildTreeDocumentUri(authority, rootDocumentId)
        d(Tags.MethodHandlerFile, "check root uri: $uri, tree: $treeUri")

        // Walks the document tree breadth-first, yielding every directory and file found
        val entries = iterator {
            // The queue starts with the URI that lists the root's children. The iterator builder
            // is lazy, so each query here runs only when the for loop below asks for more entries,
            // interleaving the walk with the per-entry queries.
            var uris = mutableListOf(
                DocumentsContract.buildChildDocumentsUriUsingTree(
                    DocumentsContract.buildTreeDocumentUri(authority, rootDocumentId),
                    rootDocumentId
                )
            )
            while (uris.isNotEmpty()) {
                // Taking from the front while directories are appended at the back gives FIFO
                // order; for a root with directories A and B, the contents of both A and B are
                // listed before anything inside A's subdirectories.
                val docUri = uris.removeFirst()
                context.contentResolver.query(
                    docUri,
                    arrayOf(
                        DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                        DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                        DocumentsContract.Document.COLUMN_MIME_TYPE,
                    )
                    , null, null
                )?.use { cursor ->
                    val displayNameCol =
                        cursor.getColumnIndex(DocumentsContract.Document.COLUMN_DISPLAY_NAME)
                    val documentIdCol =
                        cursor.getColumnIndex(DocumentsContract.Document.COLUMN_DOCUMENT_ID)
                    val mimeCol = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_MIME_TYPE)
                    // A null cursor or an empty directory yields nothing, and the loop goes on
                    // with the next queued URI.
                    if (cursor.moveToFirst()) {
                        do {
                            val displayName = cursor.getString(displayNameCol)
                            val documentId = cursor.getString(documentIdCol)
                            val mime = cursor.getString(mimeCol)
                            if (DocumentsContract.Document.MIME_TYPE_DIR == mime) {
                                // The tree is rooted at the child's own documentId, and
                                // getTreeDocumentId returns that same id, so childrenUri lists the
                                // child's contents.
                                val tree =
                                    DocumentsContract.buildTreeDocumentUri(authority, documentId)
                                val childrenUri =
                                    DocumentsContract.buildChildDocumentsUriUsingTree(
                                        tree,
                                        DocumentsContract.getTreeDocumentId(tree)
                                    )
                                // The directory is queued before it is yielded, so its contents
                                // are listed after every entry already waiting in the queue.
                                uris.add(childrenUri)
                                yield(
                                    DocumentDirectory(
                                        displayName = displayName,
                                        documentId = documentId,
                                        mime = mime,
                                        uri = childrenUri
                                    )
                                )
                            } else {
                                yield(
                                    DocumentFile(
                                        displayName = displayName,
                                        documentId = documentId,
                                        mime = mime
                                    )
                                )
                            }
                        } while (cursor.moveToNext())
                    }
                }
            }

        }
        // Each step of this loop drives the walk forward; the loop ends when the queue is empty
        // and the iterator finishes.
        for (data in entries) {
            when (data) {
                is DocumentDirectory -> {
                    val docUri = DocumentsContract.buildDocumentUri(authority, data.documentId)
                    d(
                        Tags.MethodHandlerFile,
                        """ Dir
    displayName: ${data.displayName}
    documentId: ${data.documentId}
    mime: ${data.mime}
    uri: ${data.uri}
    doc uri: ${docUri}""".trimIndent()
                    )
                    // A null projection asks for every column. Each row is logged one column per
                    // line as "[name, value]"; for example, an integer column _size holding 1024
                    // logs "[_size, 1024]". Null and blob columns are logged as placeholders
                    // without their values being read.
                    context.contentResolver.query(docUri, null, null, null, null)?.use { cursor ->
                        if (cursor.moveToFirst()) {
                            do {
                                cursor.columnNames
                                    .forEach { columnName ->
                                        val columnIdx = cursor.getColumnIndex(columnName)
                                        (columnName + ", " + when (cursor.getType(columnIdx)) {
                                            Cursor.FIELD_TYPE_NULL -> "type_null"
                                            Cursor.FIELD_TYPE_FLOAT -> cursor.getFloat(columnIdx)
                                            // getLong reads the column as a 64-bit value.
                                            Cursor.FIELD_TYPE_INTEGER -> cursor.getLong(columnIdx)
                                            Cursor.FIELD_TYPE_STRING -> cursor.getString(columnIdx)
                                            Cursor.FIELD_TYPE_BLOB -> "type_blob"
                                            else -> "unknown"
                                        }).let {
                                            d(
                                                Tags.MethodHandlerFile,
                                                "[$it]"
                                            )
                                        }
                                    }
                            } while (cursor.moveToNext())
                        }

                    }
                    // Logged after the column dump, under a different tag from the other log
                    // lines.
                    d(Tags.MethodHandlerUi, "check uri: $docUri")
                }

                is DocumentFile -> {
                    val docUri = DocumentsContract.buildDocumentUri(authority, data.documentId)
                    d(
                        Tags.MethodHandlerFile,
                        """ File
    displayName: ${data.displayName}
    documentId: ${data.documentId}
    mime: ${data.mime}
    doc uri: ${docUri}""".trimIndent()
                    )
                    // The same column dump as the directory branch, without the trailing log line.
                    context.contentResolver.query(docUri, null, null, null, null)?.use { cursor ->
                        if (cursor.moveToFirst()) {
                            do {
                                cursor.columnNames
                                    .forEach { columnName ->
                                        val columnIdx = cursor.getColumnIndex(columnName)
                                        (columnName + ", " + when (cursor.getType(columnIdx)) {
                                            Cursor.FIELD_TYPE_NULL -> "type_null"
                                            Cursor.FIELD_TYPE_FLOAT -> cursor.getFloat(columnIdx)
                                            Cursor.FIELD_TYPE_INTEGER -> cursor.getLong(columnIdx)
                                            Cursor.FIELD_TYPE_STRING -> cursor.getString(columnIdx)
                                            Cursor.FIELD_TYPE_BLOB -> "type_blob"
                                            else -> "unknown"
                                        }).let {
                                            d(
                                                Tags.MethodHandlerFile,
                                                "[$it]"
                                            )
                                        }
                                    }
                            } while (cursor.moveToNext())
                        }

                    }
                }
            }
        }
    }


    /**
     * Resolves the root document URI with a fresh roots query, then calls notifyChange with a null
     * observer, so no registered observer is left out of the notification.
     */
    suspend fun notifyDocumentProviderChange(context: Context, authority: String) {
        val notifyUri = rootDocumentUri(context, authority)
        context.contentResolver.notifyChange(notifyUri, null)
    }

    /**
     * Only the query runs on Dispatchers.IO; the cursor is read after withContext returns, on the
     * caller's dispatcher.
     */
    internal suspend fun rootDocumentTree(context: Context, authority: String): Uri {
        val queryRootsUri = DocumentsContract.buildRootsUri(authority)
        lateinit var rootId: String
        lateinit var rootDocumentId: String
        withContext(Dispatchers.IO) {
            // runCatching captures any exception the query throws, and getOrThrow rethrows it once
            // back outside IO, so failures still reach the caller.
            runCatching {
                context.contentResolver.query(
                    queryRootsUri, arrayOf(
                        DocumentsContract.Root.COLUMN_ROOT_ID,
                        DocumentsContract.Root.COLUMN_DOCUMENT_ID
                    ), null, null
                )
            }
        }.getOrThrow()?.use { cursor ->
            val rootIdCol = cursor.getColumnIndex(DocumentsContract.Root.COLUMN_ROOT_ID)
            val documentIdCol = cursor.getColumnIndex(DocumentsContract.Root.COLUMN_DOCUMENT_ID)
            if (cursor.moveToFirst()) {
                // As in internalDump, the last row wins when the provider reports more than one
                // root.
                do {
                    rootId = cursor.getString(rootIdCol)
                    rootDocumentId = cursor.getString(documentIdCol)
                    d(Tags.MethodHandlerFile, "rootId: $rootId, documentId: $rootDocumentId")
                } while (cursor.moveToNext())
            }
        }
        // Throws UninitializedPropertyAccessException if no root row was read.
        return DocumentsContract.buildTreeDocumentUri(
            authority,
            rootDocumentId
        )
    }

    /**
     * Performs the same lookup as rootDocumentTree, but builds a plain document URI and logs
     * nothing.
     */
    suspend fun rootDocumentUri(context: Context, authority: String): Uri {
        val queryRootsUri = DocumentsContract.buildRootsUri(authority)
        lateinit var rootId: String
        lateinit var rootDocumentId: String
        withContext(Dispatchers.IO) {
            runCatching {
                context
                    .contentResolver
                    .query(
                        queryRootsUri,
                        arrayOf(
                            DocumentsContract.Root.COLUMN_ROOT_ID,
                            DocumentsContract.Root.COLUMN_DOCUMENT_ID
                        ),
                        null, null
                    )
            }
        }.getOrThrow()?.use { cursor ->
            val rootIdCol = cursor.getColumnIndex(DocumentsContract.Root.COLUMN_ROOT_ID)
            val documentIdCol = cursor.getColumnIndex(DocumentsContract.Root.COLUMN_DOCUMENT_ID)
            if (cursor.moveToFirst()) {
                // Each row overwrites both ids, so the returned URI is built from the last root
                // reported.
                do {
                    rootId = cursor.getString(rootIdCol)
                    rootDocumentId = cursor.getString(documentIdCol)
                } while (cursor.moveToNext())
            }
        }
        return DocumentsContract.buildDocumentUri(authority, rootDocumentId)
    }

}
