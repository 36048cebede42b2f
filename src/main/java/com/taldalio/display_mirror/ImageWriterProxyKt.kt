/*
 * Builds an ImageWriterProxy over a new ImageWriter for the surface, holding at most two images in
 * the PRIVATE format that ImageReaderProxy also uses.
 */
@file:JvmName("ImageWriterProxyKt")

package com.taldalio.display_mirror

import android.graphics.ImageFormat
import android.media.ImageWriter
import android.os.Handler
import android.view.Surface

fun createImageWriterProxy(
    handler: Handler,
    surface: Surface,
    onImageReleasedHandler: (imageWriter: ImageWriter) -> Unit = {}
) = ImageWriterProxy(
    ImageWriter.newInstance(
        surface,
        2,
        ImageFormat.PRIVATE
    ),
)
