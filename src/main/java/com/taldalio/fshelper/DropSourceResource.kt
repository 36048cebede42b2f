/*
 * A DropSource reached through an AssetFileDescriptor for its URI rather than a stream; its
 * permissions may be null.
 */
package com.taldalio.fshelper

import android.content.res.AssetFileDescriptor
import android.net.Uri
import android.view.DragAndDropPermissions

data class DropSourceResource(
    val uri: Uri,
    val assetFileDescriptor: AssetFileDescriptor,
    val dragAndDropPermissions: DragAndDropPermissions?
) : DropSource
