package com.taldalio.camera_streaming

import B.Z_2

/**
 * ImageReaderProxy forwards each of its calls to the same-named method here.
 */
interface ImageReaderImpl {
    fun setup(imageWriter: ImageWriterProxy)
    fun analyzeImage(image: Z_2)
    fun release()
}
