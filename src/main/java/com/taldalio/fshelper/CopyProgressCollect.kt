/*
 * Reports copy progress by running reportSizeProgress on the main dispatcher, suspending the
 * caller until it finishes.
 */
package com.taldalio.fshelper

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun copyProgressCollect(
	sizeProcessed: Ref.LongRef,
	length: Long,
	info: IProgressInfo?,
	fileProcessed: Ref.IntRef
										) {
	withContext(Dispatchers.Main) { reportSizeProgress(sizeProcessed, length, info, fileProcessed) }
}
