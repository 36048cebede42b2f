/*
 * Adds a copied byte count to a shared running total held in a LongRef.
 */
package com.taldalio.fshelper

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.addSizeProcessed(sizeProcessed: Ref.LongRef, bytes: Long) {
    sizeProcessed.element += bytes
}
