package com.taldalio.camera_streaming

import android.annotation.SuppressLint
import android.media.ImageWriter
import android.os.Handler
import android.view.Surface

// The handler and the release callback are accepted but not registered on the writer.
@SuppressLint("ObsoleteSdkInt")
fun createImageWriterProxy(
    handler: Handler, surface: Surface,
    onImageReleasedHandler: (ImageWriter) -> Unit = { }
): ImageWriterProxy {
    // At most two images can be dequeued from this writer at the same time.
    return ImageWriterProxy(
        ImageWriter.newInstance(surface, 2)
    )
}
