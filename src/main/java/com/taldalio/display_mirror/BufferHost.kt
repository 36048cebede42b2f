/*
 * Recycles audio buffers, handing out released ones first in, first out before it allocates new
 * ones.
 */
package com.taldalio.display_mirror

import android.media.AudioTimestamp
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicInteger

class BufferHost {
    private val pool: MutableList<AudioBuffer> = mutableListOf()

    fun allocate(size: Int): AudioBuffer {
        // size applies only to new buffers, so a reused buffer keeps its old capacity. Ids come
        // from one counter shared by every host, so the first id is 0.
        return if (pool.isNotEmpty()) pool.removeAt(0) else AudioBuffer(baseId.incrementAndGet(), AudioTimestamp(), ByteBuffer.allocateDirect(size))
    }

    fun release(index: AudioBufferIndex) {
        when (index) {
            is AudioBuffer -> pool.add(index)
            EofAudioBuffer -> {}
            else -> throw NoWhenBranchMatchedException()
        }
    }

    companion object {
        private val baseId = AtomicInteger(-1)
    }
}
