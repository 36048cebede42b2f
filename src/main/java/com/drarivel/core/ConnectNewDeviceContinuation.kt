/*
 * Resumes host.connectNewDevice: invokeSuspend keeps the Result in result, flags label with
 * Integer.MIN_VALUE and calls connectNewDevice(null, this).
 */
package com.drarivel.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.DebugMetadata

@DebugMetadata(f = "CentralHost.kt", l = [499, 514], m = "connectNewDevice", c = "com.drarivel.core.CentralHost")
internal class ConnectNewDeviceContinuation(
    private val host: CentralHost,
    completion: Continuation<Any?>?
): ContinuationImpl(completion) {
    /**
     * owner0 and owner1 are not touched here.
     */
    internal var owner0: Any? = null
    internal var owner1: Any? = null
    /**
     * Integer.MIN_VALUE is the sign bit alone, so a label of 0 becomes -2147483648 after
     * resumption.
     */
    internal var label: Int = 0
    internal var result: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit marks this call as a resumption
        label = label or Integer.MIN_VALUE
        return host.connectNewDevice(null, this)
    }
}
