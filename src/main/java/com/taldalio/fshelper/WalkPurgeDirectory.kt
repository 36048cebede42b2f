/*
 * Walks a directory tree and pushes one entry per visited item into a callbackFlow producer,
 * emitting files as they are reached and each directory only after everything inside it. Failed
 * visits are sent as error entries and every callback returns CONTINUE. An exception thrown by the
 * walk itself comes back as a failed Result, and success holds the start path.
 */
package com.taldalio.fshelper

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.trySendBlocking
import java.io.IOException
import java.nio.file.FileVisitResult
import java.nio.file.FileVisitor
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.attribute.BasicFileAttributes

internal class WalkPurgeDirectory(
    private val thisPurgeDirectory: Path,
    private val callbackFlow: ProducerScope<EntryBase>
) {
    operator fun invoke(): Result<Path> {
        return runCatching {
            // An empty option set leaves symbolic links unfollowed, and Int.MAX_VALUE removes the
            // depth limit.
            Files.walkFileTree(
                thisPurgeDirectory, emptySet(), Int.MAX_VALUE, object : FileVisitor<Path> {
                    override fun preVisitDirectory(
                        dir: Path, attrs: BasicFileAttributes
                    ): FileVisitResult {
                        return FileVisitResult.CONTINUE
                    }

                    override fun visitFile(file: Path, attrs: BasicFileAttributes): FileVisitResult {
                        // trySendBlocking blocks this walking thread while the channel buffer is
                        // full; its result is not checked.
                        callbackFlow.trySendBlocking(EntryFile(file))
                        return FileVisitResult.CONTINUE
                    }

                    override fun visitFileFailed(
                        file: Path, exc: IOException?
                    ): FileVisitResult {
                        callbackFlow.trySendBlocking(EntryFileError(file, exc))
                        return FileVisitResult.CONTINUE
                    }

                    override fun postVisitDirectory(
                        dir: Path, exc: IOException?
                    ): FileVisitResult {
                        // exc is non-null when listing this directory ended early; it travels with
                        // the entry.
                        callbackFlow.trySendBlocking(EntryDirectory(dir, exc))
                        return FileVisitResult.CONTINUE
                    }
                })
        }
    }
}
