/*
 * Singleton AudioBufferIndex that holds no audio: id is Int.MIN_VALUE, and each read of buffer or
 * timestamp builds a new empty object.
 */
package com.taldalio.display_mirror

import android.media.AudioTimestamp
import java.nio.ByteBuffer

data object EofAudioBuffer : AudioBufferIndex {
    override val id = Int.MIN_VALUE

    override val buffer: ByteBuffer
        get() = ByteBuffer.wrap(ByteArray(0))

    override val timestamp: AudioTimestamp
        get() = AudioTimestamp()
}
