package com.taldalio.fshelper

import android.net.Uri
import androidx.core.net.toUri
import java.nio.file.Path
import java.util.concurrent.atomic.AtomicInteger

internal fun createTempFilePack(
    tempIndex: AtomicInteger,
    fileDir: Path,
    uri: Uri,
    mimeType: String,
    sourceName: String,
    sourceLength: Long,
): FilePack {
    // Same naming as resolveNonDirectoryEntry, flat in fileDir with an empty relative path. For example,
    // index 7 becomes file-0000000007.raw.
    val index = tempIndex.getAndIncrement()
    val pathFileName = "file-${"%010d".format(index)}.raw"
    val mockUri = fileDir.resolve(pathFileName).toFile().toUri()
    return FilePack(
        uri,
        "",
        sourceName,
        sourceLength,
        FileItemType.File,
        mimeType,
        mockUri,
    )
}
