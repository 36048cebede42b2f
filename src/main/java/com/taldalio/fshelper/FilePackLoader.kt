/*
 * Builds one FilePack for a URI that walkUri does not treat as a file-scheme path, and sends it to
 * the transfer channel. The MIME type is parsed first. The pack is then created inside
 * TransferTaskHelper.queryInfo. Any failure there is logged and dropped, so nothing is sent for
 * that URI.
 */
package com.taldalio.fshelper

import android.content.Context
import android.net.Uri
import com.taldalio.common.Tags
import com.taldalio.common.e
import kotlinx.coroutines.channels.Channel
import java.nio.file.Path
import java.util.concurrent.atomic.AtomicInteger

internal suspend fun loadFilePack(
    context: Context,
    uri: Uri,
    fileSourceChannel: Channel<FilePack>,
    sourceTaskType: SourceTaskType,
    tempIndex: AtomicInteger,
    fileDir: Path
) {
    parseMimeType(context, uri).also { detailMime ->
        runCatching {
            TransferTaskHelper.queryInfo(context, uri, sourceTaskType) {
                UriFileResolver.createFilePack(tempIndex, fileDir, uri, detailMime)
            }
        }.onFailure {
            Tags.TransferTaskHelper.e("fixme, ${it.message}")
        }.getOrNull()?.let {
            // send suspends while the channel has no room, so a slow consumer also slows this
            // loader.
            fileSourceChannel.send(it)
        }
    }
}
