/*
 * Writes remaining() bytes from index zero of the buffer's backing array.
 */
package com.taldalio.display_mirror

import java.io.FileOutputStream

suspend fun writeAudioBuffer(out: FileOutputStream, audioBuffer: AudioBuffer) {
    out.write(audioBuffer.buffer.array(), 0, audioBuffer.buffer.remaining())
}
