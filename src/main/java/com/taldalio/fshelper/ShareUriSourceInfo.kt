/*
 * Share source bundling a Uri with a display name, size, open input stream and optional MIME type.
 */
package com.taldalio.fshelper

import android.net.Uri
import java.io.InputStream

data class ShareUriSourceInfo(
    val uri: Uri,
    val displayName: String,
    val size: Long,
    val inputStream: InputStream,
    val mimeType: String?,
) : ShareUriSource {
    override fun hashCode(): Int {
        // Fields are folded with multiplier 31; a null mimeType adds 0.
        return (((uri.hashCode() * 31 + displayName.hashCode()) * 31 + size.hashCode()) * 31 + inputStream.hashCode()) * 31 + (mimeType?.hashCode() ?: 0)
    }
}
