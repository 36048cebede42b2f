package com.taldalio.camera_streaming

import B.Z_2

/**
 * Delegates image analysis to an [ImageReaderImpl].
 */
public class ImageReaderProxy(private val impl: ImageReaderImpl) {

    /**
     * Pure pass-through: no state, locking or ordering is added on top of impl.
     */
    public fun setup(imageWriter: ImageWriterProxy) {
        impl.setup(imageWriter)
    }

    public fun analyzeImage(image: Z_2) {
        impl.analyzeImage(image)
    }

    public fun release() {
        impl.release()
    }
}
