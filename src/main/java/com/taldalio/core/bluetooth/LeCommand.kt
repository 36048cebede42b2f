/*
 * Carries one Bluetooth command as immutable data: a trace tag, a UUID, the payload buffer and
 * stage callbacks that report results back to the caller.
 */
package com.taldalio.core.bluetooth

import com.taldalio.pxidevice.IoResult
import com.taldalio.pxidevice.SendCmdResult
import java.nio.ByteBuffer
import java.util.UUID

/**
 * Default callbacks log through TraceCmd, except onLeWriteResult, which ignores its arguments.
 */
data class LeCommand(
    val traceTag: CommandTraceTag,
    val uuid: UUID,
    val command: ByteBuffer,

    // first stage: gatt write result; second stage: gatt response received
    val resultGattWrite: (IoResult) -> Unit = { TraceCmd.resultGattWrite(traceTag, it) },
    val resultGattWriteResponse: (Int) -> Unit = { TraceCmd.resultGattWriteResponse(traceTag, it) },

    val onLeWriteResult: suspend (SendCmdResult, CommandTraceTag) -> Unit = { sendCmdResult, traceTag -> },
)
