/*
 * Routes one URI by its scheme. A file URI for a plain file becomes one copy job. A file URI for a
 * folder is walked, and each walked entry becomes a copy job keyed by its folder path relative to
 * the selected folder's parent. Any other scheme goes to loadFilePack. Jobs are launched on the
 * caller's scope, so only the directory walk is awaited here.
 */
package com.taldalio.fshelper

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import androidx.core.net.toFile
import com.taldalio.common.Tags
import com.taldalio.common.d
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.nio.file.Path
import java.util.concurrent.atomic.AtomicInteger
import kotlin.io.path.isDirectory
import kotlin.io.path.name
import kotlin.streams.asSequence

internal suspend fun walkUri(
    scope: CoroutineScope,
    uri: Uri,
    fileDir: Path,
    context: Context,
    fileSourceChannel: Channel<FilePack>,
    tempIndex: AtomicInteger,
    sourceTaskType: SourceTaskType
) {
    // Only the file scheme is matched, so content URIs and every other scheme fall through to the
    // else branch.
    when (uri.scheme) {
        ContentResolver.SCHEME_FILE -> {
            val fromFile = uri.toFile()
            fromFile.toPath().let { entry ->
                if (!entry.isDirectory()) {
                    scope.launch(Dispatchers.IO) {
                        copySingleFile(context, uri, tempIndex, fileDir, entry, fileSourceChannel)
                    }
                } else {
                    // 以选择[文件夹]为单位构建嵌套目录
                    val rootParentFolder = entry.parent
                    Tags.Trace.d("parent: ${entry.parent}")

                    // The walk runs on IO and is awaited. If it fails, the message is logged and
                    // the whole folder is skipped.
                    withContext(Dispatchers.IO) {
                        runCatching {
                            walkReadable(entry)
                        }
                    }.onFailure {
                        Tags.Trace.d("${it.message}, walk tree")
                    }.getOrNull()?.use {
                        // walkReadable also yields the selected folder and every subfolder, and each
                        // of these is passed on as well.
                        it.asSequence().forEach { target ->
                            val pathname = target.name
                            // Example: selecting /a/b gives a rootParentFolder of /a. For
                            // /a/b/c/d.txt the parent is /a/b/c, so relativePath is b/c, which
                            // keeps the selected folder's own name in the nested layout.
                            val relativePath = rootParentFolder.relativize(target.parent).toString()
                            scope.launch(Dispatchers.Default) {
                                copyWalkedEntry(
                                    fileDir,
                                    relativePath,
                                    pathname,
                                    target,
                                    uri,
                                    context,
                                    fileSourceChannel
                                )
                            }
                        }
                    }
                }
            }
        }

        else -> {
            scope.launch(Dispatchers.Default) {
                loadFilePack(
                    context,
                    uri,
                    fileSourceChannel,
                    sourceTaskType,
                    tempIndex,
                    fileDir
                )
            }
        }
    }
}
