/*
 * Continuation for host.cmmDispatchStartCommand: on resumption, invokeSuspend stores the Result,
 * sets the sign bit of label and calls cmmDispatchStartCommand with null for both leading
 * arguments and this object as the continuation. It returns that call's value, which may be
 * COROUTINE_SUSPENDED again.
 */
package com.drarivel.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.DebugMetadata

@DebugMetadata(
    f = "CentralHost.kt",
    l = [3752, 3758, 3760, 3768, 3777, 3815, 3841, 3843, 3845, 3847, 3857, 3895, 3903],
    m = "cmmDispatchStartCommand",
    c = "com.drarivel.core.CentralHost"
)
internal class CmmDispatchStartCommandContinuation(
    private val host: CentralHost,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    /**
     * owner0 to owner4 are not read or written in this class.
     */
    internal var owner0: Any? = null

    internal var owner1: Any? = null

    internal var owner2: Any? = null

    internal var owner3: Any? = null

    internal var owner4: Any? = null

    internal var result: Any? = null

    internal var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit marks this call as a resumption
        label = label or Integer.MIN_VALUE
        return host.cmmDispatchStartCommand(null, null, this)
    }
}
