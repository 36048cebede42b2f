/*
 * Pairs a content Uri with its opened AssetFileDescriptor as one ShareUriSource.
 */
package com.taldalio.fshelper

import android.content.res.AssetFileDescriptor
import android.net.Uri

data class ShareUriSourceResource(
    val uri: Uri,
    val assetFileDescriptor: AssetFileDescriptor,
) : ShareUriSource
