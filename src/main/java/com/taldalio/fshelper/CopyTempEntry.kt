/*
 * Builds a FilePack for one non-directory source and sends it on the channel. The source keeps its
 * own name, but its temp file lies flat in fileDir under a numbered name. Any failure is logged
 * and the result is null.
 */
package com.taldalio.fshelper

import android.content.Context
import android.net.Uri
import androidx.core.net.toUri
import com.taldalio.common.Tags
import com.taldalio.common.d
import kotlinx.coroutines.channels.Channel
import java.io.File
import java.nio.file.Path
import java.util.concurrent.atomic.AtomicInteger
import kotlin.io.path.name

internal suspend inline fun resolveNonDirectoryEntry(
    context: Context,
    uri: Uri,
    tempIndex: AtomicInteger,
    fileDir: Path,
    path: Path,
    channel: Channel<FilePack>,
) = kotlin.runCatching {
    val mimeType = parseMimeType(context, uri)
    val index = tempIndex.getAndIncrement()
    // getAndIncrement gives concurrent callers distinct numbers, for example 42 becomes
    // file-0000000042.raw.
    val pathFileName = "file-%010d.raw".format(index)
    val mockUri = File(fileDir.toFile(), pathFileName).toUri()
    val fileName = path.name
    createFilePack(
        context = context,
        uri = uri,
        rel = "",
        name = fileName,
        mimeType = mimeType,
        tempFileUri = mockUri,
    )?.let { channel.send(it) }
}.onFailure {
    d(Tags.Trace, "${it.message}, uri: $uri")
}.getOrNull()
