/*
 * Creates the pack's directories under fileDir, then copies each file pack in its own coroutine on
 * Dispatchers.Default. Under Zip a zipCopy coroutine runs alongside; under Single and Multiple
 * each created directory is also recorded on the main thread and sent down fileCopyChannel. The
 * copy jobs share one counter and one callback holder.
 */
package com.taldalio.fshelper

import kotlin.jvm.internal.Ref
import android.content.Context
import java.nio.file.Path
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.copyFileJobBody(
	sharePolicy: SharePolicy,
	sourceInfoParser: SourceInfoParser,
	fileDir: Path,
	fileCopyChannel: Channel<FileItem>,
	taskDirName: String,
	workDir: Path,
	context: Context,
	chunk: Long,
) {
	when (sharePolicy) {
		SharePolicy.Single, SharePolicy.Multiple -> Unit
		SharePolicy.Zip -> launch { zipCopy(taskDirName, workDir, sourceInfoParser, fileCopyChannel, context) }
	}
	// Shared between the directory pass and the file copy jobs launched below.
	val recorded = Ref.ObjectRef<(temporal: Path, fileItem: FileItem) -> Unit>()
	val counter = Ref.IntRef()
	// Directories are created first so that files can be copied into them.
	for (pack in sourceInfoParser.loadFilePack({ it.fileItemType == FileItemType.Dir })) {
		val directory = fileDir.resolve(pack.directory).resolve(pack.name)
		// normalize() collapses ".." segments, so a pack directory such as "../x" lands outside
		// fileDir and is skipped.
		if (!directory.normalize().startsWith(fileDir.normalize())) continue
		createDirectory(directory)
		when (sharePolicy) {
			SharePolicy.Zip -> Unit
			SharePolicy.Single, SharePolicy.Multiple -> {
				withContext(Dispatchers.Main) {
					recordDirectory(recorded)
				}
				fileCopyChannel.send(pack.buildFileItem())
			}
		}
	}

	for (pack in sourceInfoParser.loadFilePack({ it.fileItemType == FileItemType.File })) {
		// This function returns once every job is launched, without waiting for the copies to
		// finish.
		launch(Dispatchers.Default) {
			copyFilePack(
				context,
				pack,
				fileDir,
				chunk,
				sharePolicy,
				fileCopyChannel,
				counter,
				recorded,
			)
		}
	}
}
