/*
 * Collects the URI flow in order and passes each URI to walkUri with the same scope. Collection
 * ends once the flow completes, which may be before the copy jobs launched by walkUri finish.
 */
package com.taldalio.fshelper

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import java.nio.file.Path
import java.util.concurrent.atomic.AtomicInteger

internal suspend fun collectUris(
    scope: CoroutineScope,
    uriList: Flow<Uri>,
    fileDir: Path,
    context: Context,
    fileSourceChannel: Channel<FilePack>,
    tempIndex: AtomicInteger,
    sourceTaskType: SourceTaskType
) {
    uriList.collect { uri ->
        walkUri(scope, uri, fileDir, context, fileSourceChannel, tempIndex, sourceTaskType)
    }
}
