/*
 * Saves a bitmap as a full-quality PNG at the given URI through the content resolver. On success
 * the Result holds the value compress returned. It first creates the local sample file, but only
 * logs if that fails, and writes to the URI either way.
 */
package com.taldalio.camera_streaming

import timber.log.Timber
import android.graphics.Bitmap
import android.net.Uri

import kotlinx.coroutines.CoroutineScope

import java.io.File

suspend fun CoroutineScope.writeSample(sampleFile: File, uri: Uri, mHostCamera: HostCamera, bitmap: Bitmap): Result<Any> {
    // createNewFile returns false when the file already exists.
    val passed = sampleFile.createNewFile()
    if (!passed) {
        Timber.tag("host-camera")
        Timber.e("unable to create output file")
    }
    else {
        Timber.tag("host-camera")
        Timber.d("open, $uri")
    }
    // Open or compress exceptions and a null stream become a failed Result.
    return runCatching {
        val cr = mHostCamera.context.contentResolver
        val os = cr.openOutputStream(uri, "w")
        if (os == null) {
            Timber.tag("host-camera")
            Timber.e("unable to open output stream")
            throw IllegalStateException("unable to open output stream")
        } else {
            os.use { stream ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
            }
        }
    }
}
