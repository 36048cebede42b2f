/*
 * Handles the write result of a command by reporting it to the trace and to the command's own
 * handler. It then passes the unwrapped result to the command and forwards data and result to the
 * task's channel as a submit-result message.
 */
package com.taldalio.core.bluetooth

import com.taldalio.common.Tags
import com.taldalio.pxidevice.SendCmdResult
import com.taldalio.pxidevice.SendCmdResultAdapter

private class LeTaskCommonBuildCommandPackData1(
    private val command: CommonLeCommand,
    private val leTaskCommon: LeTaskCommon
) : suspend (CommandPackData, SendCmdResult) -> Unit {

    override suspend fun invoke(data: CommandPackData, result: SendCmdResult) {
        TraceCmd.onLeWriteResult(result, command.command.traceTag)
        command.command.onLeWriteResult(result, command.command.traceTag)
        // The cast throws ClassCastException unless the result is a SendCmdResultAdapter.
        command.onSendResult(Tags.Trace, (result as SendCmdResultAdapter).r)

        // Nothing is sent while messageChannel is null.
        leTaskCommon.messageChannel?.send(OnChannelControlMessageSubmitResult(data, result))
    }
}
