/*
 * Resumes host.checkBrightnessControl after it suspends: invokeSuspend keeps the incoming Result
 * in result, marks label and calls the method again with this object as its continuation.
 */
package com.drarivel.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.DebugMetadata

@DebugMetadata(f = "CentralHost.kt", l = [2472, 2484, 2487], m = "checkBrightnessControl", c = "com.drarivel.core.CentralHost")
internal class CheckBrightnessControlContinuation(
    private val host: CentralHost,
    completion: Continuation<Any?>?
): ContinuationImpl(completion) {
    /**
     * owner, device, extra and flag are not read or written in this class.
     */
    internal var owner: Any? = null
    internal var device: Any? = null
    internal var extra: Any? = null
    internal var flag: Boolean = false
    internal var result: Any? = null
    internal var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit marks this call as a resumption
        label = label or Integer.MIN_VALUE
        return host.checkBrightnessControl(null, false, this)
    }
}
