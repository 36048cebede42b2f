/*
 * Wraps a LeCommand with its optional main response code, suspend callbacks for completion,
 * failure and send, and trace hooks for the response wait. onSendResult stores the send result and
 * starts the wait trace. It calls fail on any result other than Ok and then always calls cSend, so
 * on failure cFail runs before cSend.
 */
package com.taldalio.pxidevice

import com.taldalio.commanddef.MainResponseCode
import com.taldalio.common.Tags
import com.taldalio.common.e

/**
 * The [command] operates in the BLE environment.
 *
 * @param mainResponseCode the main response code of the command, may be null.
 */
open class CommonLeCommand(
    val command: LeCommand,
    val mainResponseCode: MainResponseCode?,
    val cComplete: suspend (LeCmdResult, Int) -> Unit = { _: LeCmdResult, _ -> },
    val cFail: suspend () -> Unit = {},
    val cSend: suspend (LeCmdResult) -> Unit = {},
    val traceWaitResponseBegin: (LeCmdResult) -> Unit = {},
    val traceWaitResponseEnd: (CompleteReason) -> Unit = {}
) {
    var sequence = -1
    // Stays null until onSendResult runs, so fail logs null if it is called before any send
    // result.
    var result: LeCmdResult? = null

    /**
     * Handle result of send request.
     */
    suspend fun onSendResult(tags: Tags, sendResult: LeCmdResult) {
        result = sendResult

        traceWaitResponseBegin(sendResult)

        if (LeCmdResult.Ok != sendResult) {
            fail(tags, "normal")
        }
        cSend(sendResult)
    }

    override fun equals(other: Any?): Boolean {
        when {
            this === other -> return true
            other !is CommonLeCommand -> return false
            else -> when {
                command != other.command -> return false
                mainResponseCode != other.mainResponseCode -> return false
                // Callbacks are compared with their own equals, which for lambdas is usually
                // identity, so commands given different callback instances are unequal.
                cComplete != other.cComplete -> return false
                cFail != other.cFail -> return false
                cSend != other.cSend -> return false
                traceWaitResponseBegin != other.traceWaitResponseBegin -> return false
                traceWaitResponseEnd != other.traceWaitResponseEnd -> return false
            }
        }

        return true
    }

    suspend fun fail(tags: Tags, reason: String) {
        tags.e("fail, ($reason), $result, ${command.traceTag}")
        cFail()
    }

    override fun hashCode(): Int {
        // Mirrors equals field by field, including the callbacks, so equal commands get equal
        // hashes.
        var result = command.hashCode()
        result = 31 * result + (mainResponseCode?.hashCode() ?: 0)
        result = 31 * result + cComplete.hashCode()
        result = 31 * result + cFail.hashCode()
        result = 31 * result + cSend.hashCode()
        result = 31 * result + traceWaitResponseBegin.hashCode()
        result = 31 * result + traceWaitResponseEnd.hashCode()
        return result
    }
}
