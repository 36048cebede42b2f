package com.taldalio.fshelper

import android.content.Context
import android.net.Uri
import androidx.core.net.toFile
import com.taldalio.common.Tags
import com.taldalio.common.d
import java.io.IOException
import java.nio.file.FileVisitResult
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.SimpleFileVisitor
import java.nio.file.attribute.BasicFileAttributes
import java.util.concurrent.atomic.AtomicInteger
import java.util.stream.Stream
import kotlin.io.path.name
import kotlin.streams.asSequence
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun collectUriEntry(
		scope: CoroutineScope,
		uri: Uri,
		context: Context,
		fileDir: Path,
		fileSourceChannel: Channel<FilePack>,
		sourceTaskType: SourceTaskType,
		tempIndex: AtomicInteger
						 ) {
	// Branch 1: non-file uri, resolve it as a single file
	if (uri.scheme != "file") {
		// Launched, not awaited, so the next uri is collected at once; the job belongs to scope,
		// which waits for it before completing.
		scope.launch(Dispatchers.Default) {
			resolveSingleFile(context, uri, fileSourceChannel, sourceTaskType, tempIndex, fileDir)
		}
		return
	}
	
	// Branch 2: file:// uri
	val filePath = uri.toFile().toPath()
	if (!Files.isDirectory(filePath)) {
		// Branch 2a: not a directory
		scope.launch(Dispatchers.IO) {
			resolveNonDirectoryEntry(context, uri, tempIndex, fileDir, filePath, fileSourceChannel)
		}
		return
	}
	
	// Branch 2b: directory, walk tree
	val parentPath = filePath.parent
	d(Tags.Trace, "parent: ${filePath.parent}")
	// A failed walk is only traced, and the directory then contributes no entries.
	val walkResult = withContext(Dispatchers.IO) { kotlin.runCatching { walkReadable(filePath) } }
	walkResult.exceptionOrNull()?.let { d(Tags.Trace, "${it.message}, walk tree") }
	// An unreadable subfolder is traced and skipped by walkReadable, so the rest of the walk goes on.
	walkResult.getOrNull()?.use { walkPaths ->
		walkPaths.asSequence().forEach { itemPath ->
			val fileName = itemPath.name
			// Relative to the chosen directory's parent, so the directory's own name stays: for
			// /a/b, the entry /a/b/c/x gives "b/c".
			val relativePath = parentPath.relativize(itemPath.parent).toString()
			// each entry is read from its own file, not from the chosen directory's uri
			scope.launch(Dispatchers.Default) {
				copyWalkedEntry(fileDir, relativePath, fileName, itemPath, Uri.fromFile(itemPath.toFile()), context, fileSourceChannel)
			}
		}
	}
}

internal fun walkReadable(start: Path): Stream<Path> {
	val paths = mutableListOf<Path>()
	Files.walkFileTree(start, object : SimpleFileVisitor<Path>() {
		override fun preVisitDirectory(dir: Path, attrs: BasicFileAttributes): FileVisitResult {
			paths.add(dir)
			return FileVisitResult.CONTINUE
		}

		override fun visitFile(file: Path, attrs: BasicFileAttributes): FileVisitResult {
			paths.add(file)
			return FileVisitResult.CONTINUE
		}

		override fun visitFileFailed(file: Path, exc: IOException): FileVisitResult {
			d(Tags.Trace, "${exc.message}, walk tree")
			return FileVisitResult.CONTINUE
		}
	})
	return paths.stream()
}
