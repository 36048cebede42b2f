/*
 * Turns one path found while walking a tree into a FilePack and sends it on the channel. A
 * directory gets a Dir pack built directly, with size 0 and the directory MIME type. Any other
 * entry goes through createFilePack, which may return null, and then nothing is sent.
 */
package com.taldalio.fshelper

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import androidx.core.net.toUri
import kotlinx.coroutines.channels.Channel
import java.nio.file.Files
import java.nio.file.Path

internal suspend fun copyWalkedEntry(
    fileDir: Path,
    relativePath: String,
    pathFileName: String,
    path: Path,
    uri: Uri,
    context: Context,
    channel: Channel<FilePack>,
) {
    val mockUri = fileDir.resolve(relativePath).resolve(pathFileName).toFile().toUri()
    val filePack = when {
        Files.isDirectory(path) -> {
            FilePack(
                uri = uri,
                directory = relativePath,
                name = pathFileName,
                size = 0L,
                fileItemType = FileItemType.Dir,
                mimeType = DocumentsContract.Document.MIME_TYPE_DIR,
                tempFileUri = mockUri,
            )
        }

        else -> {
            val mimeType = parseMimeType(context, uri)
            createFilePack(
                context = context,
                uri = uri,
                rel = relativePath,
                name = pathFileName,
                mimeType = mimeType,
                tempFileUri = mockUri,
            )
        }
    }
    filePack?.also { channel.send(it) }
}
