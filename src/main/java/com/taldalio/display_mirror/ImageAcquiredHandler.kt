/*
 * Function object that forwards each acquired image and its writer proxy to the host mirror.
 */
package com.taldalio.display_mirror

import android.media.Image

internal class ImageAcquiredHandler(private val host: HostMirror) : (ImageWriterProxy, Image) -> Unit {
    override fun invoke(writer: ImageWriterProxy, image: Image) {
        host.onImageAcquired(writer, image)
    }
}
