/*
 * Holds one BLE write: target characteristic UUID, payload, trace tag, and an optional
 * write-result callback.
 */
package com.taldalio.pxidevice

import java.nio.ByteBuffer
import java.util.UUID

data class LeCommand(
    val traceTag: CommandTraceTag,
    val uuid: UUID,
    val command: ByteBuffer,
    val onLeWriteResult: suspend (r: SendCmdResult, traceTag: CommandTraceTag) -> Unit = { _, _ -> },
)
