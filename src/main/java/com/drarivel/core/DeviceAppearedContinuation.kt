/*
 * Resumes host.deviceAppeared after a suspension by storing the Result, flagging label and calling
 * deviceAppeared(null, this).
 */
package com.drarivel.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.DebugMetadata

@DebugMetadata(f = "CentralHost.kt", l = [533, 549, 551, 560], m = "deviceAppeared", c = "com.drarivel.core.CentralHost")
internal class DeviceAppearedContinuation(
    private val host: CentralHost,
    completion: Continuation<Any?>?
): ContinuationImpl(completion) {
    /**
     * owner0 to owner3 are not read or written in this class.
     */
    internal var owner0: Any? = null
    internal var owner1: Any? = null
    internal var owner2: Any? = null
    internal var owner3: Any? = null
    internal var result: Any? = null
    /**
     * 0x80000000.toInt() is the same bit pattern as Integer.MIN_VALUE, -2147483648, so a label of
     * 3 becomes -2147483645.
     */
    internal var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit marks this call as a resumption
        label = label or 0x80000000.toInt()
        return host.deviceAppeared(null, this)
    }
}
