/*
 * Adds a copied chunk's byte count to the shared size total on the Main dispatcher, except under
 * Zip sharing.
 */
package com.taldalio.fshelper

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun copyChunkProgress(
    sharePolicy: SharePolicy,
    sizeProcessed: Ref.LongRef,
    chunk: Long
) {
    if (sharePolicy != SharePolicy.Zip) {
        // The increment runs on Main, so it is serialized with other Main-dispatched updates.
        withContext(Dispatchers.Main) {
            addProcessedSize(sizeProcessed, chunk)
        }
    }
}
