/*
 * Adds a file's size to the byte total and counts it; for example, counts 2 and 100 with size 50
 * become 3 and 150.
 */
package com.taldalio.fshelper

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

internal fun CoroutineScope.reportFileProgress(
    pack: FilePack,
    fileProcessed: Ref.IntRef,
    info: IProgressInfo,
    sizeProcessed: Ref.LongRef
) {
    pack.size.run {
        sizeProcessed.element += this
    }
    fileProcessed.element++
    info.onProgress(
        fileProcessed.element,
        sizeProcessed.element
    )
}
