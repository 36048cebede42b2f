/*
 * Concrete AudioBufferIndex holding an id, a timestamp and bytes, which BufferHost creates and
 * recycles.
 */
package com.taldalio.display_mirror

import android.media.AudioTimestamp
import java.nio.ByteBuffer

data class AudioBuffer(
    override val id: Int,
    override val timestamp: AudioTimestamp,
    override val buffer: ByteBuffer
) : AudioBufferIndex
