/*
 * Feeds camera frames into an ImageWriter bound to a Surface and closes any frame it cannot hand
 * over. A one-permit semaphore guards the writer. Queue calls only try to take it, so a frame that
 * arrives while another queue call or release holds it is dropped. release waits for the permit
 * before closing the writer. ImageProxy frames stay listed after queueing until releaseImageProxy
 * or release closes them.
 */
package com.taldalio.camera_streaming

import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageProxy
import android.media.Image
import android.media.ImageWriter
import timber.log.Timber
import java.util.concurrent.Semaphore
import android.annotation.SuppressLint
import android.os.Handler
import android.view.Surface

class ImageWriterProxy(imageWriter: ImageWriter) {

    companion object {
        private const val DEBUG_NOISY = false
        private const val TAG = "iw"
    }

    /**
     * release sets this to null, and queue calls made afterwards close their frames instead of
     * queueing them.
     */
    private var writer: ImageWriter? = imageWriter
    private val semaphore = Semaphore(1)
    private val imageProxyQueue: MutableList<ImageProxy> = mutableListOf()

    public fun queueImage(image: Image) {
        // guard parallel toucher
        if (semaphore.tryAcquire()) {
            if (writer != null) {
                runCatching {
                    writer?.queueInputImage(image)
                }.onFailure {
                    runCatching { image.close() }
                }
            } else {
                runCatching { image.close() }
            }
            semaphore.release()
        } else {
            runCatching { image.close() }
        }
    }

    @androidx.annotation.OptIn(markerClass = [ExperimentalGetImage::class])
    public fun queueImageProxy(image: ImageProxy) {
        // The proxy is listed before queueing so release can close it while this call is still in
        // flight. On failure it is closed only if still listed, so a proxy that release or
        // releaseImageProxy already took is not closed twice.
        synchronized(imageProxyQueue) {
            imageProxyQueue.add(image)
        }
        val success = if (semaphore.tryAcquire()) {
            val queued = if (writer != null) {
                runCatching {
                    writer?.queueInputImage(image.image)
                }.isSuccess
            } else {
                false
            }
            semaphore.release()
            queued
        } else {
            false
        }
        if (!success) {
            val closed = synchronized(imageProxyQueue) {
                imageProxyQueue.remove(image)
            }
            if (closed) {
                runCatching { image.close() }
            }
        }
    }

    public fun releaseImageProxy() {
        var image: ImageProxy? = null
        synchronized(imageProxyQueue) {
            // Takes the most recently added proxy, not the oldest.
            image = imageProxyQueue.removeLastOrNull()
        }

        image?.close()
    }

    public fun release() {
        Timber.tag(TAG)
        Timber.d("release")
        synchronized(imageProxyQueue) {
            imageProxyQueue.forEach {
                it.close()
            }
            imageProxyQueue.clear()
        }
        semaphore.acquire()
        try {
            val toClose = writer
            writer = null
            toClose?.close()
        } finally {
            semaphore.release()
        }
    }
}

// The handler and the release callback are accepted but not registered on the writer.
@SuppressLint("ObsoleteSdkInt")
fun createImageWriterProxy(
    handler: Handler, surface: Surface,
    onImageReleasedHandler: (ImageWriter) -> Unit = { }
): ImageWriterProxy {
    return ImageWriterProxy(
        ImageWriter.newInstance(surface, 2)
    )
}
