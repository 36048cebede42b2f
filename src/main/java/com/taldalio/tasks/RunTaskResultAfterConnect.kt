/*
 * Runs the stage of a share task that follows a connect: a handshake on the message's io, then
 * startTask, then it reports the outcome to the message's scope as a ShareIoMsgResultEx that holds
 * CompleteInfo. A throwable from either step is stored instead of rethrown, so the result is still
 * sent.
 */
package com.taldalio.tasks

import com.taldalio.common.ConnectKey
import kotlinx.coroutines.CoroutineScope

internal class RunTaskResultAfterConnect(
    private val service: DataShareService,
    private val msg: ShareIoMsgOnConnect,
    private val file: SocketTaskShareFile,
    private val initiator: ShareInitiator,
    private val key: ConnectKey
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // Stays -1 unless startTask returns a value
        var resultCode: Int = -1
        var connectError: Throwable? = null

        try {
            val io = msg.io

            // The handshake comes before startTask. If it throws, startTask is skipped and
            // resultCode stays -1.
            service.beginHandshake(
                io = io,
                fileToken = file.fileToken,
                accessToken = msg.accessToken,
                taskSummary = file.taskSummary
            )

            resultCode = service.startTask(
                io = io,
                taskJsonUri = file.taskJsonUri,
                taskSummary = file.taskSummary,
                initiator = initiator,
                serial = file.serial
            )
        } catch (t: Throwable) {
            connectError = t
        }

        // A failure to deliver the result is ignored
        runCatching {
            msg.scope.send(
                ShareIoMsgResultEx(
                    msg.scope,
                    CompleteInfo(key, connectError, false, resultCode)
                )
            )
        }
    }
}
