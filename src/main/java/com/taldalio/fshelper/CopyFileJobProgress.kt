/*
 * counts one more processed item, then reports both running totals to the optional listener.
 */
package com.taldalio.fshelper

import kotlin.jvm.internal.Ref

suspend fun copyFileJobProgress(
    fileProcessed: Ref.IntRef,
    info: IProgressInfo?,
    sizeProcessed: Ref.LongRef
) {
    fileProcessed.element++
    info?.onProgress(fileProcessed.element, sizeProcessed.element)

}
