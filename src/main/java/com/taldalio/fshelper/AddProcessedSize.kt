/*
 * Adds a byte count to a shared running total.
 */
package com.taldalio.fshelper

import kotlin.jvm.internal.Ref

internal suspend fun addProcessedSize(sizeProcessed: Ref.LongRef, bytes: Long) {
    sizeProcessed.element += bytes
}
