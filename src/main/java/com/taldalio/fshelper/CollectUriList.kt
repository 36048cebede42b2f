/*
 * Turns a flow of uris into per-uri entry collection, with all work launched inside the receiver
 * coroutine scope.
 */
package com.taldalio.fshelper

import android.content.Context
import android.net.Uri
import java.nio.file.Path
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow

internal suspend fun CoroutineScope.collectUriList(
		uriList: Flow<Uri>,
		fileDir: Path,
		context: Context,
		fileSourceChannel: Channel<FilePack>,
		tempIndex: AtomicInteger,
		sourceTaskType: SourceTaskType
												  ) {
	// Each uri is handled in flow order, and jobs it launches may still run after collect returns.
	uriList.collect { uri ->
		collectUriEntry(this@collectUriList, uri, context, fileDir, fileSourceChannel, sourceTaskType, tempIndex)
	}
}
