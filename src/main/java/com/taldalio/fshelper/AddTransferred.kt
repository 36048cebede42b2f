/*
 * Adds a transferred chunk's byte count to a shared long counter.
 */
package com.taldalio.fshelper

import kotlin.jvm.internal.Ref

internal fun addTransferred(sizeProcessed: Ref.LongRef, transferred: Int) {
    sizeProcessed.element += transferred.toLong()
}
