/*
 * Connects to a module over the network, sends a framed MessagePack handshake carrying the task's
 * tokens and item count, then runs the transfer and reports the outcome. start opens the
 * connection and runs runTask in a launched coroutine, bridging it back to the caller through a
 * cancellable continuation. runTask turns handshake or transfer failures into a CompleteInfo
 * holding the throwable instead of throwing. The NetIo is closed on success, on an exception, and
 * on cancellation.
 */
package com.taldalio.tasks

import kotlinx.coroutines.SupervisorJob
import org.msgpack.core.MessagePack
import android.content.Context
import com.taldalio.commanddef.BleCommand
import com.taldalio.fshelper.TaskSummary
import com.taldalio.network.NetCommon
import com.taldalio.nsdtool.NetIo
import com.taldalio.nsdtool.writeBuffer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.coroutines.resumeWithException
import kotlin.time.Duration.Companion.seconds

class ShareData(private val context: Context,
                private val scope: CoroutineScope,
                private val shareDataTask: ShareDataTask,
                private val onUpdateProgress: (ShareDataProgress) -> Unit = ::discardTaskProgress) {

    companion object {
        /**
         * No-op default so callers may omit a progress callback.
         */
        @Suppress("UNUSED_PARAMETER")
        private fun discardTaskProgress(progress: ShareDataProgress) {
            // discard task progress
        }
    }

    private suspend fun beginHandshake(io: NetIo, fileToken: String, accessToken: String, summary: TaskSummary) {
        val buffer = buildHandshakeMessage(fileToken, accessToken, summary)
        // The handshake write is given a 7-second timeout.
        io.writeBuffer(buffer, 7.seconds)
    }

    /**
     * Frames the payload behind a 12-byte prefix holding the header, the command and the payload
     * length; a 20-byte payload gives a 32-byte buffer whose length field holds 20.
     */
    private suspend fun buildHandshakeMessage(fileToken: String, accessToken: String, taskInfo: TaskSummary): ByteBuffer {
        val payload = MessagePack.newDefaultBufferPacker().use {
            // Packing runs on the IO dispatcher; any failure is captured here and rethrown by
            // getOrThrow once use has closed the packer.
            withContext(Dispatchers.IO) { kotlin.runCatching {
                it.packArrayHeader(3)
                // The first array element is the summed file and folder counts.
                it.packInt(taskInfo.file + taskInfo.folder)
                it.packString(fileToken)
                it.packString(accessToken)
                it.toByteArray()
            } }
        }.getOrThrow()
        val buffer = ByteBuffer.wrap(ByteArray(12 + payload.size))
        // Byte order only affects putInt, so the length field is little-endian.
        buffer.order(ByteOrder.LITTLE_ENDIAN)
        buffer.put(BleCommand.COMMAND_TCP_CONNECTION_HEADER)
        buffer.put(BleCommand.COMMAND_CLIENT_SEND_FILE)
        buffer.putInt(payload.size)
        buffer.put(payload)
        // Rewinding returns the position to zero so the writer sends the whole frame.
        buffer.rewind()
        return buffer
    }

    /**
     * Each failure yields -1 and the throwable; success passes through startTask's value.
     */
    internal suspend fun runTask(io: NetIo,
                                 context: Context,
                                 shareDataTask: ShareDataTask,
                                 onUpdateProgress: (ShareDataProgress) -> Unit = ::discardTaskProgress):
            CompleteInfo {
        val handshake = kotlin.runCatching {
            beginHandshake(io, shareDataTask.fileToken, shareDataTask.moduleInfo.accessToken, shareDataTask.summary)
        }
        handshake.exceptionOrNull()?.let {
            return CompleteInfo(shareDataTask.connectKey, it, false, -1)
        }
        val result = kotlin.runCatching {
            startTask(context, io, shareDataTask.jsonUri, shareDataTask.summary,
                    shareDataTask.taskSerial, onUpdateProgress)
        }
        result.exceptionOrNull()?.let {
            return CompleteInfo(shareDataTask.connectKey, it, false, -1)
        }
        // Reached only on success, so getOrDefault returns startTask's value.
        return CompleteInfo(shareDataTask.connectKey, null, false, result.getOrDefault(-1))
    }

    suspend fun start(): TaskCompleteResult {
        val io = NetCommon.buildNetworkConnection(scope, context, shareDataTask.moduleInfo.networkProfile,
            shareDataTask.moduleInfo.port)
        // With no connection, nothing is launched and a connect failure is returned.
        if (io == null) {
            return OnConnectFail(shareDataTask.connectKey, false)
        }

        return suspendCancellableCoroutine { continuation ->
            val job = scope.launch(Dispatchers.Default + SupervisorJob()) {
                try {
                    val result: TaskCompleteResult = runTask(io, context, shareDataTask, onUpdateProgress)
                    // The connection is closed before resuming, and close errors are ignored.
                    kotlin.runCatching {
                        io.close()
                    }
                    // If the caller was already cancelled, the result is dropped.
                    continuation.resume(result, onCancellation = { _, _, _ ->
                        // discard result
                    })
                } catch (e: Throwable) {
                    kotlin.runCatching {
                        io.close()
                    }
                    continuation.resumeWithException(e)
                }
            }
            // Cancelling the caller stops the worker and closes the connection.
            continuation.invokeOnCancellation {
                kotlin.runCatching {
                    job.cancel()
                }
                kotlin.runCatching {
                    io.close()
                }
            }
        }
    }
}
