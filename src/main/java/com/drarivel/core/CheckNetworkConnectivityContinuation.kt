/*
 * Resumes host.checkNetworkConnectivity: invokeSuspend stores the Result it receives, sets the top
 * bit of label and re-enters the method with this continuation.
 */
package com.drarivel.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.DebugMetadata

@DebugMetadata(f = "CentralHost.kt", l = [3119, 3125], m = "checkNetworkConnectivity", c = "com.drarivel.core.CentralHost")
internal class CheckNetworkConnectivityContinuation(
    private val host: CentralHost,
    completion: Continuation<Any?>?
): ContinuationImpl(completion) {
    internal var owner: Any? = null
    internal var result: Any? = null
    /**
     * With the top bit added, a label of 1 becomes 1 or Integer.MIN_VALUE, which is -2147483647.
     */
    internal var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit marks this call as a resumption
        label = label or Integer.MIN_VALUE
        return host.checkNetworkConnectivity(this)
    }
}
