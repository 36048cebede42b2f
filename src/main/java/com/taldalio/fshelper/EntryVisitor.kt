/*
 * Turns a file-tree walk into entries sent to a coroutine producer channel. Each file, each failed
 * visit and each finished directory becomes one entry, and every callback returns CONTINUE. A
 * directory's entry follows those of its contents.
 */
package com.taldalio.fshelper

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.trySendBlocking
import java.io.IOException
import java.nio.file.FileVisitResult
import java.nio.file.FileVisitor
import java.nio.file.Path
import java.nio.file.attribute.BasicFileAttributes

class EntryVisitor(private val scope: ProducerScope<EntryBase>) : FileVisitor<Path> {
    override fun postVisitDirectory(dir: Path, exc: IOException?): FileVisitResult {
        // trySendBlocking blocks the walking thread while the channel is full. getOrThrow throws
        // out of the visitor if the channel is closed or failed.
        scope.trySendBlocking(EntryDirectory(dir, exc)).getOrThrow()
        return FileVisitResult.CONTINUE
    }

    /**
     * Nothing is sent here, so each directory is reported once, together with any error from
     * listing it.
     */
    override fun preVisitDirectory(dir: Path, attrs: BasicFileAttributes): FileVisitResult =
        FileVisitResult.CONTINUE

    override fun visitFile(file: Path, attrs: BasicFileAttributes): FileVisitResult {
        scope.trySendBlocking(EntryFile(file)).getOrThrow()
        return FileVisitResult.CONTINUE
    }

    override fun visitFileFailed(file: Path, exc: IOException?): FileVisitResult {
        scope.trySendBlocking(EntryFileError(file, exc)).getOrThrow()
        return FileVisitResult.CONTINUE
    }
}
