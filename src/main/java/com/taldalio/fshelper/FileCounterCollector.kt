/*
 * Folds a flow of paths into a running file count and total byte size by replacing the FileCounter
 * in the shared Ref on each emit; a directory adds one to the count but nothing to the size.
 */
package com.taldalio.fshelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import java.nio.file.Files
import java.nio.file.Path
import kotlin.jvm.internal.Ref

class FileCounterCollector<T>(private val accumulator: Ref.ObjectRef<FileCounter>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val counter = accumulator.element
        // Every emitted value must be a Path, or this cast throws ClassCastException.
        val path = value as Path

        val fileMemory = if (Files.isDirectory(path)) {
            0L
        } else {
            // The size is read on the IO dispatcher, and getOrThrow rethrows any failure, which
            // ends the collection.
            withContext(Dispatchers.IO) { runCatching { Files.size(path) } }.getOrThrow()
        }
        accumulator.element = FileCounter(counter.file + 1, counter.size + fileMemory)
    }
}
