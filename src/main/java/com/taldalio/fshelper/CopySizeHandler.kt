/*
 * Stores each received throwable, null included, in the shared reference and ignores the long
 * value.
 */
package com.taldalio.fshelper

import kotlin.jvm.internal.Ref

internal class CopySizeHandler(private val throwable: Ref.ObjectRef<Throwable?>) : suspend (Long, Throwable?) -> Unit {
    override suspend operator fun invoke(l: Long, e: Throwable?) {
        throwable.element = e
    }
}
