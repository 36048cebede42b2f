/*
 * Increments a shared processed-file count held in an IntRef.
 */
package com.taldalio.fshelper

import kotlin.jvm.internal.Ref

internal suspend fun countProcessedFile(fileProcessed: Ref.IntRef) {
    fileProcessed.element++
}
