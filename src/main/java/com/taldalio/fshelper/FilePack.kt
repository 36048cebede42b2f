/*
 * Holds one file's source URI, directory, name, size, item and MIME types, and temporary file URI.
 */
package com.taldalio.fshelper

import android.net.Uri

data class FilePack (
    val uri: Uri,
    val directory: String,
    val name: String,
    val size: Long,
    val fileItemType: FileItemType,
    val mimeType: String,
    val tempFileUri: Uri
)
