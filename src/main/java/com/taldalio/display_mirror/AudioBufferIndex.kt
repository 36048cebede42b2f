/*
 * Sealed view of an audio buffer: its id, timestamp and bytes.
 */
package com.taldalio.display_mirror

import android.media.AudioTimestamp
import java.nio.ByteBuffer

sealed interface AudioBufferIndex {
    val id: Int
    val timestamp: AudioTimestamp
    val buffer: ByteBuffer
}
