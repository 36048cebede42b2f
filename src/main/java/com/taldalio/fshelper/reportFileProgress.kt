/*
 * Counts one more file before reporting, so the first call reports 1. The count rises even without
 * a listener.
 */
package com.taldalio.fshelper

import kotlin.jvm.internal.Ref

internal fun reportFileProgress(
    fileProcessed: Ref.IntRef,
    sizeProcessed: Ref.LongRef,
    info: IProgressInfo?
) {
    (++fileProcessed.element).also {
        info?.onProgress(it, sizeProcessed.element)
    }
}
