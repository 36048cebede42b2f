package com.taldalio.fshelper

import java.nio.ByteBuffer
import java.util.zip.CRC32
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

// Folds each emitted buffer into the running CRC32, then hands the buffer back to the helper.
class CrcFoldCollector<T>(
    private val accumulator: Ref.ObjectRef<CRC32>,
    private val bufferHelper: BufferHelper,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Throws ClassCastException unless every emitted value is a ByteBuffer.
        val buf = value as ByteBuffer
        // Reads the buffer's remaining bytes and advances its position to the limit, so it must
        // run before free.
        accumulator.element.update(buf)
        bufferHelper.free(buf)
    }
}
