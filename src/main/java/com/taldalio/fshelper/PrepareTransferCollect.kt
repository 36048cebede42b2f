/*
 * Fills the file source channel from the uri flow, then closes it to mark the end of input.
 */
package com.taldalio.fshelper

import android.content.Context
import android.net.Uri
import java.nio.file.Path
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow

internal suspend fun collectFileSources(
	fileSourceChannel: Channel<FilePack>,
	uriList: Flow<Uri>,
	fileDir: Path,
	context: Context,
	tempIndex: AtomicInteger,
	sourceTaskType: SourceTaskType
										   ) {
	// coroutineScope waits for every job launched per uri, so the close below comes after all
	// their sends.
	coroutineScope { collectUriList(uriList, fileDir, context, fileSourceChannel, tempIndex, sourceTaskType) }
	
	// normal end, send close
	fileSourceChannel.close()
}
