/*
 * Resumption object for host.checkTaskMirror: each invokeSuspend saves the Result, flags label
 * with the sign bit and calls checkTaskMirror again, returning whatever that call returns.
 */
package com.drarivel.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.DebugMetadata

@DebugMetadata(f = "CentralHost.kt", l = [3914, 3916, 3920], m = "checkTaskMirror", c = "com.drarivel.core.CentralHost")
internal class CheckTaskMirrorContinuation(
    private val host: CentralHost,
    completion: Continuation<Any?>?
): ContinuationImpl(completion) {
    /**
     * owner is not touched here, and result is written only by invokeSuspend.
     */
    internal var owner: Any? = null
    internal var result: Any? = null
    internal var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit marks this call as a resumption
        label = label or Integer.MIN_VALUE
        return host.checkTaskMirror(this)
    }
}
