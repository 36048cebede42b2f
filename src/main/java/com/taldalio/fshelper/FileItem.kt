/*
 * Parcelable ShareItem naming a file or directory, its MIME type and temp file URI.
 */
package com.taldalio.fshelper

import android.net.Uri
import kotlinx.parcelize.Parcelize

@Parcelize
data class FileItem(
    val uri: Uri,
    val directory: String,
    val name: String,
    val size: Long,
    val fileItemType: FileItemType,
    val mimeType: String,
    val tempFileUri: Uri
) : ShareItem {
    /**
     * Leaves out uri and directory, joining the other fields with spaces.
     */
    override fun toString(): String {
        return "$fileItemType $size $name $mimeType $tempFileUri"
    }
}
