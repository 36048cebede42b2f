/*
 * Renders each analyzed camera frame as a bitmap through a HardwareRenderer that draws into the
 * ImageReader's surface. Each image the reader then produces is forwarded to an ImageWriterProxy.
 * setup must run before analyzeImage can render; until then incoming frames are only closed. The
 * writer reference is guarded by synchronized because the listener runs on the handler's thread
 * while setup and release may be called from another thread. After release clears the writer,
 * later images are closed.
 */
package com.taldalio.camera_streaming

import android.annotation.SuppressLint
import androidx.camera.core.ImageProxy
import android.graphics.HardwareRenderer
import android.graphics.RecordingCanvas
import android.graphics.RenderNode
import android.media.ImageReader
import android.os.Handler
import android.util.Size

/**
 * Proxying ImageReader.
 */
@SuppressLint("WrongConstant")
private class ClassicImageReaderProxy(
    private val size: Size,
    private val handler: Handler,
    private val imageReader: ImageReader
) :
    ImageReaderImpl {
    private var hardwareRenderer: HardwareRenderer? = null
    private var imageWriter: ImageWriterProxy? = null
    private var renderNode: RenderNode? = null

    /**
     * acquireLatestImage discards older queued images and returns null when none is available.
     */
    private val listener = ImageReader.OnImageAvailableListener { reader ->
        val image = reader.acquireLatestImage() ?: return@OnImageAvailableListener
        val imageWriter = synchronized(this) {
            this.imageWriter
        }
        if (imageWriter == null) {
            image.close()
        } else {
            // If queueing throws, ownership was not handed over, so the image is closed here.
            runCatching {
                imageWriter.queueImage(image)
            }.onFailure {
                image.close()
            }
        }
    }

    override fun analyzeImage(image: ImageProxy) {
        val hardwareRenderer = this.hardwareRenderer ?: run {
            image.close()
            return
        }

        val renderNode = this.renderNode ?: run {
            image.close()
            return
        }

        val bitmap = image.toBitmap()

        // Rendering failures are swallowed so that the bitmap and the image are still freed below;
        // setWaitForPresent(true) makes syncAndDraw block until the frame is presented.
        runCatching {
            val canvas: RecordingCanvas = renderNode.beginRecording()
            runCatching {
                canvas.drawBitmap(bitmap, 0f, 0f, null)
            }
            renderNode.endRecording()
            hardwareRenderer
                .createRenderRequest()
                .setWaitForPresent(true)
                .syncAndDraw()
        }

        bitmap.recycle()
        image.close()
    }

    override fun release() {
        synchronized(this) {
            imageWriter = null
        }

        hardwareRenderer?.run {
            stop()
            destroy()
        }
        imageReader.close()
    }

    override fun setup(imageWriter: ImageWriterProxy) {
        synchronized(this) {
            this.imageWriter = imageWriter
        }

        imageReader.setOnImageAvailableListener(listener, handler)
        hardwareRenderer = HardwareRenderer().apply {
            setSurface(imageReader.surface)
        }

        // The node becomes the renderer's content root and is sized to cover the whole output.
        renderNode = RenderNode("root").apply {
            hardwareRenderer?.run {
                setContentRoot(this@apply)
            }
            setPosition(0, 0, size.width, size.height)
        }
    }
}
