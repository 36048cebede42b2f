/*
 * Forwards setup, analyzeImage and release unchanged to the ImageReaderImpl given at construction,
 * adding no state or checks of its own.
 */
package com.taldalio.camera_streaming

import androidx.camera.core.ImageProxy

/**
 * Delegates image analysis to an [ImageReaderImpl].
 */
public class ImageReaderProxy(private val impl: ImageReaderImpl) {

    public fun setup(imageWriter: ImageWriterProxy) {
        impl.setup(imageWriter)
    }

    public fun analyzeImage(image: ImageProxy) {
        impl.analyzeImage(image)
    }

    public fun release() {
        impl.release()
    }
}
