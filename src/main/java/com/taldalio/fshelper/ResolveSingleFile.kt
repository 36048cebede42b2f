package com.taldalio.fshelper

import android.content.Context
import android.net.Uri
import com.taldalio.common.Tags
import com.taldalio.common.e
import java.nio.file.Path
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.channels.Channel

internal suspend fun resolveSingleFile(
		context: Context,
		uri: Uri,
		fileSourceChannel: Channel<FilePack>,
		sourceTaskType: SourceTaskType,
		tempIndex: AtomicInteger,
		fileDir: Path
	) {
	val mimeType = parseMimeType(context, uri)
	// A failure in createTempFilePack or queryInfo is logged, and nothing is sent for this uri, so the
	// channel gets one pack fewer.
	val filePack=runCatching {
		TransferTaskHelper.queryInfo(context, uri, sourceTaskType) { name, size ->
			createTempFilePack(tempIndex, fileDir, uri, mimeType, name, size)
		}
	}.getOrElse { caught -> e(Tags.TransferTaskHelper, "fixme, ${caught.message}"); null }
	if (filePack != null) fileSourceChannel.send(filePack)
}
