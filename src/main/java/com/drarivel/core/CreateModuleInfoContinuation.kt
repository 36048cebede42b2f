/*
 * Continuation for host.createModuleInfo: invokeSuspend saves the Result it is resumed with, sets
 * the sign bit of label and calls createModuleInfo(null, null, this), returning what that call
 * returns.
 */
package com.drarivel.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.DebugMetadata

@DebugMetadata(f = "CentralHost.kt", l = [4372, 4376], m = "createModuleInfo", c = "com.drarivel.core.CentralHost")
internal class CreateModuleInfoContinuation(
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
     * Starts at 0, and only its top bit is changed here.
     */
    internal var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit marks this call as a resumption
        label = label or Integer.MIN_VALUE
        return host.createModuleInfo(null, null, this)
    }
}
