/*
 * Reads a content URI's name and size through the content resolver and passes them to a suspending
 * callback in the caller's scope. Any exception, including one from the callback, is caught in the
 * returned Result. A null or empty cursor gives a successful null.
 */
package com.taldalio.fshelper

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import java.util.UUID

/**
 * Drag and drop leaves out the name column, so its index is -1 but is never read, because a UUID
 * replaces the name.
 */
private fun queryProjection(sourceTaskType: SourceTaskType): Array<String> {
    return if (sourceTaskType == SourceTaskType.DragAndDrop) {
        arrayOf(SIZE_COLUMN)
    } else {
        arrayOf(DISPLAY_NAME_COLUMN, SIZE_COLUMN)
    }
}

internal suspend fun <T> CoroutineScope.queryInfoBlock(context: Context, uri: Uri, sourceTaskType: SourceTaskType, callback: suspend CoroutineScope.(String, Long) -> T) = runCatching {
    context.contentResolver.query(uri, queryProjection(sourceTaskType), null, null, null)?.use { cursor ->
        val nameColumn = cursor.getColumnIndex(DISPLAY_NAME_COLUMN)
        val sizeColumn = cursor.getColumnIndex(SIZE_COLUMN)
        if (cursor.moveToFirst()) {
            callback.invoke(
                this@queryInfoBlock,
                when (sourceTaskType) {
                    SourceTaskType.Internal, SourceTaskType.FileList, SourceTaskType.Picker, SourceTaskType.External -> cursor.getString(nameColumn)
                    // Drag and drop sources expose no display name, so a random one is used
                    SourceTaskType.DragAndDrop -> UUID.randomUUID().toString()
                },
                cursor.getLong(sizeColumn)
            )
        } else {
            null
        }
    }
}
