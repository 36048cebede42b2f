/*
 * Contract for camera frame handling, bound to an ImageWriterProxy through setup and ended by
 * release.
 */
package com.taldalio.camera_streaming

import androidx.camera.core.ImageProxy

interface ImageReaderImpl {
    fun setup(imageWriter: ImageWriterProxy)
    fun analyzeImage(image: ImageProxy)
    fun release()
}
