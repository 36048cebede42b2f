/*
 * Emits each source path into the flow in order, expanding a directory into its whole subtree
 * through a recursive walk and emitting anything else unchanged.
 */
package com.taldalio.fshelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import java.nio.file.Files
import java.nio.file.Path
import kotlin.streams.asSequence

suspend fun FlowCollector<Path>.emitPaths(sourcePathSequence: Sequence<Path>) {
    sourcePathSequence.forEach { sourcePath ->
        val isDir = Files.isDirectory(sourcePath)
        if (isDir) {
            // Directories are expanded into every path beneath them, including the directory itself
            val paths = withContext(Dispatchers.IO) { runCatching { Files.walk(sourcePath) } }.getOrThrow()
            // use closes the walk stream even if a downstream emit throws, so directory handles
            // are released.
            paths.use { pathStream ->
                pathStream.asSequence().forEach { emit(it) }
            }
        } else {
            // Files.isDirectory is false for missing paths, so they are emitted unchanged here.
            emit(sourcePath)
        }
    }
}
