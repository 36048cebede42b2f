/*
 * Carries host.commonCheckServerIp across its suspensions. invokeSuspend records the Result, sets
 * the top bit of label and re-enters commonCheckServerIp with null, null, null, 0 and this object.
 * It passes that return value, possibly COROUTINE_SUSPENDED, back to whoever resumed it.
 */
package com.drarivel.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.DebugMetadata

@DebugMetadata(f = "CentralHost.kt", l = [2110, 2116, 2121, 2121, 2124, 2125, 2128, 2129, 2143, 2144, 2151, 2156, 2156, 2158, 2159], m = "commonCheckServerIp", c = "com.drarivel.core.CentralHost")
internal class CommonCheckServerIpContinuation(
    private val host: CentralHost,
    completion: Continuation<Any?>?
): ContinuationImpl(completion) {
    /**
     * owner0 to owner5, i0 and i1 are not read or written in this class.
     */
    internal var owner0: Any? = null
    internal var owner1: Any? = null
    internal var owner2: Any? = null
    internal var owner3: Any? = null
    internal var owner4: Any? = null
    internal var owner5: Any? = null
    internal var i0: Int = 0
    internal var i1: Int = 0
    internal var result: Any? = null
    internal var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit marks this call as a resumption
        label = label or Integer.MIN_VALUE
        return host.commonCheckServerIp(null, null, null, 0, this)
    }
}
