/*
 * Share source pairing a content Uri with its opened asset file descriptor.
 */
package com.taldalio.fshelper

import android.content.res.AssetFileDescriptor
import android.net.Uri

data class ShareUriSourceFile(
    val uri: Uri,
    val assetFileDescriptor: AssetFileDescriptor,
) : ShareUriSource
