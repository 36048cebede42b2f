/*
 * Adds a chunk's byte count to a shared running total in place.
 */
package com.taldalio.fshelper

import kotlin.jvm.internal.Ref

internal fun addTransferredToSize(sizeProcessed: Ref.LongRef, transferred: Int) {
    sizeProcessed.element += transferred
}
