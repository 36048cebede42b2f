/*
 * Describes a dropped URI read through an open InputStream; its drag-and-drop permissions and MIME
 * type may be null.
 */
package com.taldalio.fshelper

import android.net.Uri
import android.view.DragAndDropPermissions
import java.io.InputStream

data class DropSourceInfo(
    val uri: Uri,
    val displayName: String,
    val size: Long,
    val dragAndDropPermissions: DragAndDropPermissions?,
    val inputStream: InputStream,
    val mimeType: String?
) : DropSource
