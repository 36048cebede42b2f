/*
 * Wraps an LE command as a CommonLeCommand whose response code defaults to MessageResponse. A
 * caller can still pass null explicitly. Each default hook hands the constructor's bytes and the
 * hook's arguments to the matching TraceCmd method, so by default only tracing happens. Equality
 * also requires the exact subclass.
 */
package com.taldalio.core.bluetooth

import com.taldalio.commanddef.MainResponseCode
import com.taldalio.pxidevice.LeCmdResult

class MessageTaskLeCommand(
    action: ActionExtend,
    bytes: LeCommand,
    mainResponseCode: MainResponseCode? = MainResponseCode.MessageResponse,
    callback: (suspend ((LeCmdResult, status: Int?) -> Unit)) = { result, status ->
        TraceCmd.cComplete(
            bytes,
            result,
            status
        )
    },
    cFail: (suspend (() -> Unit)) = {
        TraceCmd.cFail(
            bytes
        )
    },
    cSend: (suspend (LeCmdResult) -> Unit) = { TraceCmd.cSend(bytes, it) },
    traceWaitResponseBegin: ((LeCmdResult) -> Unit) = {
        TraceCmd.traceWaitResponseBegin(
            bytes,
            it
        )
    },
    traceWaitResponseEnd: ((CompleteReason) -> Unit) = {
        TraceCmd.traceWaitResponseEnd(
            bytes,
            it
        )
    }
) :
    CommonLeCommand(
        action,
        bytes,
        mainResponseCode,
        callback,
        cFail,
        cSend,
        traceWaitResponseBegin,
        traceWaitResponseEnd
    ) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MessageTaskLeCommand) return false
        // The subclass check comes first, so base-equal instances of MainTaskLeCommand are
        // rejected here.
        if (!super.equals(other)) return false

        return true
    }

    // This class adds no fields, so the inherited hash stays consistent with equals.
    override fun hashCode(): Int {
        return super.hashCode()
    }
}
