/*
 * Forwards each camera frame unchanged to the ImageWriterProxy given in setup. Frames arriving
 * before setup are closed at once, so their buffers return to the camera.
 */
package com.taldalio.camera_streaming

import androidx.camera.core.ImageProxy

internal class DummyImageReaderProxy :ImageReaderImpl {
    private lateinit var imageWriter: ImageWriterProxy

    override fun setup(imageWriter: ImageWriterProxy) {
        this.imageWriter = imageWriter
    }

    override fun analyzeImage(image: ImageProxy) {
        if (!this::imageWriter.isInitialized) {
            image.close()
            return
        }
        imageWriter.queueImageProxy(image)
    }

    override fun release() {
    }

}
