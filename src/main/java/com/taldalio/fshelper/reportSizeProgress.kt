/*
 * Adds length to the byte total, then reports it with the unchanged file count. For example,
 * lengths 100 then 50 report 100, then 150.
 */
package com.taldalio.fshelper

import kotlin.jvm.internal.Ref

internal fun reportSizeProgress(
    sizeProcessed: Ref.LongRef,
    length: Long,
    info: IProgressInfo?,
    fileProcessed: Ref.IntRef
) {
    sizeProcessed.element += length

    info?.onProgress(
        fileProcessed.element,
        sizeProcessed.element
    )
}
