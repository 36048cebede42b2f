/*
 * One write unit of message id, command and segment, whose default callback reports the write
 * result to TraceCmd.
 */
package com.taldalio.core.bluetooth

import com.taldalio.pxidevice.SendCmdResult

data class CommandPackData(
    val messageId: Int,
    val command: CommonLeCommand,
    val dataSegment: DataSegment,
    val onLeWriteComplete: suspend (CommandPackData?, SendCmdResult) -> Unit = { _, result -> TraceCmd.onLeWriteResult(result, command.command.traceTag) }
)
