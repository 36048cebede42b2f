/*
 * Folds each emitted ByteBuffer into a shared CRC32 and hands the buffer back to bufferHelper once
 * it has been read.
 */
package com.taldalio.fshelper

import java.nio.ByteBuffer
import java.util.zip.CRC32
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal class CrcCollector<T>(private val accumulator: Ref.ObjectRef<CRC32>, private val bufferHelper: BufferHelper) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A value that is not a ByteBuffer throws ClassCastException here.
        value as ByteBuffer

        val crc = accumulator.element
        crc.update(value)

        bufferHelper.free(value)

        accumulator.element = crc
    }
}
