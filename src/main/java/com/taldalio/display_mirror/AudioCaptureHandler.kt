/*
 * Handles one captured audio buffer. If a local file is open, it first writes the buffer to it on
 * the IO dispatcher. It then advances the mirror's shared audio timestamp, builds a header and
 * sends the header with the raw data through the I/O proxy under the "audio" tag. The header
 * buffer is shared on the mirror and reused on every call.
 */
package com.taldalio.display_mirror

import java.io.FileOutputStream
import kotlin.jvm.internal.Ref
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AudioCaptureHandler internal constructor(
    private val outputFile: Ref.ObjectRef<FileOutputStream?>,
    private val mirror: HostMirror,
    private val debug: Function2<*, *, *>,
) {
    suspend operator fun invoke(buffer: AudioBuffer): Boolean {
        // Write to the local file when one is open
        outputFile.element?.let { fileOutputStream ->
            withContext(
                Dispatchers.IO
            ) { audioWriteBlock(fileOutputStream, buffer) }
        }

        // Update the timestamp, build the header and send it with the audio data
        mirror.timestampHolder.adjustAudioTimestamp(
            nanoTime(buffer).toDuration(DurationUnit.NANOSECONDS)
        )
        mirror.audioHeaderBuffer.clear()
        initAudioHeader(mirror.audioHeaderBuffer, buffer, mirror.timestampHolder.currentAudioTimestamp(debug))
        // Flip sets the limit to the header bytes just written and the position to zero, so
        // sendBuffer reads only the new header.
        mirror.audioHeaderBuffer.flip()

        mirror.ioProxy?.sendBuffer(
            "audio",
            listOf(mirror.audioHeaderBuffer, buffer.buffer)
        )
        // This is also returned when ioProxy is null and nothing was sent.
        return true
    }
}
