/*
 * Creates the sample file, writes a bitmap as PNG to a content URI, and reports the outcome as a
 * Result.
 */
package com.taldalio.camera_streaming

import android.graphics.Bitmap
import android.net.Uri
import timber.log.Timber
import java.io.File

internal suspend fun CameraService.writeSampleFile(sample: File, uri: Uri, bitmap: Bitmap): Result<Any> {
    // A false return, such as when the file already exists, is only logged, and the write still
    // proceeds.
    if (!sample.createNewFile()) {
        Timber.tag("CS").e("unable to create output file")
    } else {
        Timber.tag("CS").d("open, $uri")
    }


    // Exceptions from opening the stream or compressing become a failure. The success value is the
    // Boolean returned by compress.
    return try {
        val os = contentResolver.openOutputStream(uri, "w")
        if (os == null) {
            Timber.tag("CS").e("unable to open output stream")
            // A null stream reports failure.
            return Result.failure(IllegalStateException("unable to open output stream"))
        }
        Result.success(
            os.use {
                // PNG is lossless, so the quality value of 100 has no effect. use closes the
                // stream even if compress throws.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
            }
        )
    } catch (t: Throwable) {
        Result.failure(t)
    }
}
