/*
 * Counts a directory as one processed item without adding bytes, then reports both running totals.
 */
package com.taldalio.fshelper

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

internal fun CoroutineScope.reportDirProgress(
    fileProcessed: Ref.IntRef,
    info: IProgressInfo,
    sizeProcessed: Ref.LongRef
) {
    fileProcessed.element++
    info.onProgress(
        fileProcessed.element,
        sizeProcessed.element
    )
}
