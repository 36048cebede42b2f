/*
 * Wraps an ImageReader whose frames go to the ImageWriterProxy that is attached at the time, on
 * the given handler's thread. setup must run first because it creates the reader and installs the
 * listener. attach and detach swap the writer under this object's monitor, and the listener takes
 * the same monitor to read it. A frame is closed instead of forwarded when no writer is attached
 * or when a dimension change is reported.
 */
package com.taldalio.display_mirror

import android.graphics.ImageFormat
import android.hardware.HardwareBuffer
import android.media.Image
import android.media.ImageReader
import android.os.Build
import android.os.Handler
import android.util.Size
import timber.log.Timber

class ImageReaderProxy (
    private val handler: Handler,
    val displaySize: Size,
    val layout: DisplayLayout,
    private val detectDimensionChange: (DisplayLayout) -> Boolean = { false },
    private val DEBUG_NOISY: Boolean = false,

) {
    // Remembers whether the previous frame found a writer, so the source size is logged once each
    // time that changes rather than on every frame.
    private var statusChangeFlag = false

    private var imageWriterProxy: ImageWriterProxy? = null
    lateinit var imageReader: ImageReader

    private fun imageReaderHandler(
        it: ImageReader,
        imageAcquiredHandler: (writer: ImageWriterProxy, last: Image) -> Unit = { _, image -> image.close() }
    ) {
        // Exceptions here are caught and dropped, and the inner returns leave the whole method
        // because runCatching's lambda is inline.
        runCatching {
            val image = it.acquireLatestImage()
            if (image == null) {
                Timber.tag(TAG).w("last image null")
                return
            }
            // When the callback reports a change, the frame is freed and never forwarded.
            when (detectDimensionChange(layout)) {
                true -> {
                    image.close()
                    return
                }

                false -> {}
            }
            val writer = synchronized(this@ImageReaderProxy) { imageWriterProxy }
            if (writer == null) {
                if (statusChangeFlag) {
                    statusChangeFlag = false
                    Timber.tag(TAG).d("writer null, image source: [${image.width},${image.height}]")
                }
                image.close()
                return
            } else statusChangeFlag.also {
                if (!it) {
                    statusChangeFlag = true
                    Timber.tag(TAG).d( "image source: [${image.width},${image.height}]")
                }
            }
            if (DEBUG_NOISY) Timber.tag(TAG).d( "on image")

            // If the handler throws, the image is closed here so the reader's two buffers are not
            // held.
            runCatching {
                imageAcquiredHandler(writer, image)
            }.onFailure {
                Timber.tag(TAG).e(it, "writer enqueue")
                runCatching { image.close() }
                return
            }
        }
    }

    fun setup(imageHandler: (writer: ImageWriterProxy, last: Image) -> Unit) {
        Timber.tag(TAG).d("")
        // On API 34 and later the reader uses displaySize as given; earlier versions size it
        // through getSizeOfLayout.
        val size = when (Build.VERSION_CODES.UPSIDE_DOWN_CAKE <= Build.VERSION.SDK_INT) {
            true -> displaySize

            else -> displaySize.getSizeOfLayout(layout)
        }
        Timber.tag(TAG).d("$displaySize, $layout, reader siz: $size")

        val flags = HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE or
                HardwareBuffer.USAGE_GPU_COLOR_OUTPUT or
                HardwareBuffer.USAGE_VIDEO_ENCODE
        // FIXME hardcoded format
        imageReader = ImageReader.newInstance(
            size.width,
            size.height,
            ImageFormat.PRIVATE,
            2,
            flags,
        ).also {
            // The listener runs on handler, so frames are processed one at a time on that thread.
            it.setOnImageAvailableListener({
                imageReaderHandler(it, imageHandler)
            }, handler)
        }
    }

    fun close() {
        Timber.tag(TAG).i("close")
        // Closing is posted to the same handler, so it runs after any frame callback already
        // queued there.
        handler.post { imageReader.close() }
    }

    // Returns the writer attached before, or null, so the caller can release it.
    fun attachImageWriter(writer: ImageWriterProxy): ImageWriterProxy? {
        Timber.tag(TAG).d("attach image writer")
        return synchronized(this@ImageReaderProxy) {
            imageWriterProxy.also {
                imageWriterProxy = writer
            }
        }
    }

    fun detachImageWriter() {
        Timber.tag(TAG).d("detach image writer")
        synchronized(this@ImageReaderProxy) { imageWriterProxy = null }
    }

    companion object {
        private const val TAG = "ir"
    }
}
