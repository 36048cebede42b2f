/*
 * Adds a finished length to the byte total and reports progress on the main dispatcher, so the
 * listener is called on the main thread.
 */
package com.taldalio.fshelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

internal suspend fun reportProgress(
    sizeProcessed: Ref.LongRef,
    info: IProgressInfo?,
    fileProcessed: Ref.IntRef,
    length: Long
) {
    withContext(Dispatchers.Main) {
        reportSizeProgress(sizeProcessed, length, info, fileProcessed)
    }
}
