/*
 * Pairs a dropped file's Uri with its opened descriptor and optional drag permissions.
 */
package com.taldalio.fshelper

import android.content.res.AssetFileDescriptor
import android.net.Uri
import android.view.DragAndDropPermissions

data class DropSourceFile(
    val uri: Uri,
    val assetFileDescriptor: AssetFileDescriptor,
    val dragAndDropPermissions: DragAndDropPermissions?,
) : DropSource
