/*
 * Parcelable enum telling whether a FileItem is a directory or a file.
 */
package com.taldalio.fshelper

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
enum class FileItemType : Parcelable {
    Dir, File;
}
