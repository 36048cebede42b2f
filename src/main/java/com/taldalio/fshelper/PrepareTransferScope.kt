/*
 * Starts walking every URI from the flow, then closes the channel to tell the consumer that no
 * more packs will arrive.
 */
package com.taldalio.fshelper

import android.content.Context
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.coroutineScope
import android.net.Uri
import java.nio.file.Path
import java.util.concurrent.atomic.AtomicInteger

internal suspend fun prepareTransferScope(
    uriList: Flow<Uri>,
    fileDir: Path,
    context: Context,
    fileSourceChannel: Channel<FilePack>,
    tempIndex: AtomicInteger,
    sourceTaskType: SourceTaskType
) {
    coroutineScope {
        collectUris(
            this, uriList, fileDir, context, fileSourceChannel, tempIndex, sourceTaskType
        )
    }
    // coroutineScope returns only after every coroutine launched on it has ended, so no send can
    // follow this close.
    fileSourceChannel.close()
}
