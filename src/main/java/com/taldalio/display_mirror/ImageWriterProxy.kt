/*
 * Guards one ImageWriter with a single-permit semaphore so that queueing and release never
 * overlap; every image passed in is either queued or closed.
 */
package com.taldalio.display_mirror

import android.media.Image
import android.media.ImageWriter
import java.util.concurrent.Semaphore

class ImageWriterProxy(
    imageWriter: ImageWriter,
) {
    private val semaphore = Semaphore(1)
    private var writer: ImageWriter? = imageWriter

    fun queueImage(image: Image) {
        // If another call holds the permit, the frame is closed rather than waiting.
        if (semaphore.tryAcquire()) {
            try {
                if (writer?.run {
                        runCatching {
                            queueInputImage(image)
                        }.onFailure {
                            runCatching { image.close() }
                        }
                    } != null) {
                } else image.close()
            } finally  {
                semaphore.release()
            }
        } else image.close()
    }

    fun release() {
        // Blocks until a running queueImage finishes; clearing writer makes later images close and
        // a second release do nothing.
        semaphore.acquire()
        try {
            writer?.run {
                writer=null
                close()
            }
        } finally {
            semaphore.release()
        }

    }
}
