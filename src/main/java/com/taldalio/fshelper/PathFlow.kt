/*
 * Flattens the given paths into one flow: other paths pass through, and each directory expands
 * into every path its walk yields, itself included.
 */
package com.taldalio.fshelper

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.nio.file.Files
import java.nio.file.Path
import kotlin.streams.asSequence

fun pathFlow(
    sourcePathSequence: Sequence<Path>,
): Flow<Path> = flow {
    for (sourcePath in sourcePathSequence) {
        if (Files.isDirectory(sourcePath)) {
            // A failed walk is rethrown here, ending the flow; use closes the stream afterwards.
            walkStream(sourcePath).getOrThrow().use { stream ->
                for (path in stream.asSequence()) {
                    emit(path)
                }
            }
        } else {
            emit(sourcePath)
        }
    }
}
