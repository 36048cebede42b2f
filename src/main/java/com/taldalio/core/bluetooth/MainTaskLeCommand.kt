/*
 * Builds a CommonLeCommand for an LE command. By default, each lifecycle hook (complete, fail,
 * send, wait-response begin and end) forwards the constructor's command and the hook's arguments
 * to the matching TraceCmd call. Callers can replace any hook. The subclass adds its own type to
 * equality and adds no state.
 */
package com.taldalio.core.bluetooth

import com.taldalio.commanddef.MainResponseCode
import com.taldalio.pxidevice.LeCmdResult

class MainTaskLeCommand(
    action: ActionExtend,
    command: LeCommand,
    responseCode: MainResponseCode?,
    onComplete: (suspend ((LeCmdResult, status: Int?) -> Unit)) = { result, status ->
        TraceCmd.cComplete(
            command,
            result,
            status
        )
    },
    cFail: (suspend (() -> Unit)) = {
        TraceCmd.cFail(
            command
        )
    },
    cSend: (suspend (LeCmdResult) -> Unit) = { TraceCmd.cSend(command, it) },
    traceWaitResponseBegin: ((LeCmdResult) -> Unit) = {
        TraceCmd.traceWaitResponseBegin(
            command,
            it
        )
    },
    traceWaitResponseEnd: ((CompleteReason) -> Unit) = {
        TraceCmd.traceWaitResponseEnd(
            command,
            it
        )
    }
) :
    CommonLeCommand(
        action,
        command,
        responseCode,
        onComplete,
        cFail,
        cSend,
        traceWaitResponseBegin,
        traceWaitResponseEnd
    ) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MainTaskLeCommand) return false
        // A MainTaskLeCommand never equals a MessageTaskLeCommand built from the same arguments,
        // because the type check comes before the inherited comparison.
        if (!super.equals(other)) return false

        return true
    }

    // Delegating keeps hashing consistent with equals, since equal instances always pass
    // super.equals.
    override fun hashCode(): Int {
        return super.hashCode()
    }
}
