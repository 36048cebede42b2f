/*
 * Looks up a content URI's display name and size through the content resolver, hands them to a
 * caller-supplied callback, and wraps any thrown exception in a Result. Both the requested columns
 * and where the name comes from depend on the source task type.
 */
package com.taldalio.fshelper

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import kotlinx.coroutines.CoroutineScope
import java.util.UUID
import kotlin.io.use

internal suspend fun <T> CoroutineScope.queryInfo(
    context: Context,
    uri: Uri,
    sourceTaskType: SourceTaskType,
    callback: suspend CoroutineScope.(String, Long) -> T?
): Result<T?> = runCatching {
    val contentResolver = context.contentResolver
    // Only the size column is requested for drag-and-drop, so the name index there is -1 and is
    // never read.
    val projection = when (sourceTaskType) {
        SourceTaskType.Internal,
        SourceTaskType.FileList,
        SourceTaskType.Picker,
        SourceTaskType.External -> arrayOf(
            OpenableColumns.DISPLAY_NAME,
            OpenableColumns.SIZE
        )

        SourceTaskType.DragAndDrop -> arrayOf(
            OpenableColumns.SIZE
        )
    }
    contentResolver.query(
        uri,
        projection,
        null,
        null,
        null
    )?.use { cursor ->
        val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
        val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
        // An empty cursor gives a successful null result without calling the callback.
        if (!cursor.moveToFirst()) {
            return@use null
        }
        // Drag-and-drop sources are not queried for a display name, so a random one is used
        val name = when (sourceTaskType) {
            SourceTaskType.Internal,
            SourceTaskType.FileList,
            SourceTaskType.Picker,
            SourceTaskType.External -> cursor.getString(nameIndex)!!
            SourceTaskType.DragAndDrop -> UUID.randomUUID().toString()
        }
        callback(
            name,
            cursor.getLong(sizeIndex)
        )
    }
}
