/*
 * Adds a copied chunk's byte count to the shared total on the main dispatcher, and skips this
 * entirely under the Zip policy.
 */
package com.taldalio.fshelper

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.onChunkCopied(sharePolicy: SharePolicy, sizeProcessed: Ref.LongRef, bytes: Long) {
    if (sharePolicy != SharePolicy.Zip) {
        withContext(Dispatchers.Main) {
            addSizeProcessed(sizeProcessed, bytes)
        }
    }
}
