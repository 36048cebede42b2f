package com.taldalio.core.bluetooth

import com.taldalio.commanddef.MainResponseCode
import com.taldalio.common.Tags
import com.taldalio.common.e
import com.taldalio.pxidevice.LeCmdResult

/**
 * Utils used for managing send command.
 */
open class CommonLeCommand(
    val action: ActionExtend,
    val command: LeCommand,
    val mainResponseCode: MainResponseCode?,
    val cComplete:suspend (LeCmdResult, Int?)->Unit = { info, sn -> TraceCmd.cComplete(command, info, sn) },
    val cFail:suspend ()->Unit = { TraceCmd.cFail(command) },
    val cSend:suspend (LeCmdResult)->Unit = { TraceCmd.cSend(command, it) },
    val traceWaitResponseBegin: (LeCmdResult) -> Unit = { TraceCmd.traceWaitResponseBegin(command, it) },
    val traceWaitResponseEnd: (CompleteReason) -> Unit = { TraceCmd.traceWaitResponseEnd(command, it) },
){
    /**
     * Wait for the response of one written segment before it is sent again; the alarm jobs of the
     * other generation in this package wait 2 s.
     */
    val timeout: Long = 2000L

    /**
     * Back-off unit for a Busy reply (LeTaskCommon waits three of them); the other generation
     * resends a busy segment after 10 ms.
     */
    val rsp: Long = 10L

    // Last send result; null until onSendResult runs, in which case completeCommand reports Ok.
    var result : LeCmdResult? = null

    suspend fun fail(tag: Tags, reason:String) {
        e(tag, "fail, ($reason), $result, ${command.traceTag}")
        cFail.invoke()
    }

    suspend fun completeCommand(reason: CompleteReason, sn: Int? = null) {
        traceWaitResponseEnd.invoke(reason)
        cComplete.invoke(result ?: LeCmdResult.Ok, sn)
    }

    suspend fun onSendResult(tag: Tags, result: LeCmdResult) {
        this.result = result
        traceWaitResponseBegin.invoke(result)
        // A failed send triggers cFail and still reaches cSend, so both fire.
        if (LeCmdResult.Ok != result) {
            val reason = "normal"
            fail(tag, reason)
        }
        cSend.invoke(result)
    }

    // The action is not part of equality.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Callbacks compare by identity, so commands built separately with default callbacks are
        // unequal.
        if (other !is CommonLeCommand) return false
        if (command != other.command) return false
        if (mainResponseCode != other.mainResponseCode) return false
        if (cComplete != other.cComplete) return false
        if (cFail != other.cFail) return false
        if (cSend != other.cSend) return false
        if (traceWaitResponseBegin != other.traceWaitResponseBegin) return false
        if (traceWaitResponseEnd != other.traceWaitResponseEnd) return false
        return true
    }

    override fun hashCode(): Int {
        // Must use the same fields as equals; action and result are left out.
        var hash = command.hashCode()
        hash = 31 * hash + (mainResponseCode?.hashCode() ?: 0)
        hash = 31 * hash + cComplete.hashCode()
        hash = 31 * hash + cFail.hashCode()
        hash = 31 * hash + cSend.hashCode()
        hash = 31 * hash + traceWaitResponseBegin.hashCode()
        hash = 31 * hash + traceWaitResponseEnd.hashCode()
        return hash
    }
}
