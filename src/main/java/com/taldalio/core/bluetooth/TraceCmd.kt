/*
 * Tracing hooks for command sends, completions and GATT write results. Every body is empty, so
 * calling them has no effect.
 */
package com.taldalio.core.bluetooth

import com.taldalio.pxidevice.IoResult
import com.taldalio.pxidevice.LeCmdResult
import com.taldalio.pxidevice.SendCmdResult

object TraceCmd {
	private const val TAG = "pkt"

	const val TRACE_PACKET = false

	fun traceWaitResponseBegin(command: LeCommand, result: LeCmdResult) {
	}

	fun traceWaitResponseEnd(command: LeCommand, reason: CompleteReason) {
	}

	suspend fun onLeWriteResult(result: SendCmdResult, traceTag: CommandTraceTag) {
	}

	suspend fun cSend(command: LeCommand, result: LeCmdResult) {
	}

	suspend fun cComplete(command: LeCommand, result: LeCmdResult, sn: Int?) {
	}

	/**
	 * Because it is inline with an empty body, a call adds no runtime call. The suppression
	 * silences the warning that inlining gains nothing here.
	 */
	@Suppress("NOTHING_TO_INLINE")
	suspend inline fun cFail(command: LeCommand) {
	}

	fun resultGattWrite(
		traceTag: CommandTraceTag,
		result: IoResult
	) {
	}

	@Suppress("NOTHING_TO_INLINE")
	inline fun resultGattWriteResponse(traceTag: CommandTraceTag, status: Int) {
	}
}
