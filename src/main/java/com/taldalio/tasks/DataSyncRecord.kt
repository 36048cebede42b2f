/*
 * Runs one file-receive session over a network connection. start opens the connection from the
 * task's module info, runs the session in a launched coroutine and suspends until it finishes. The
 * session first writes a handshake frame that carries the file token and access token as a
 * MessagePack array. It then hands the connection to startTask along with the progress, download
 * and cancel callbacks. Failures inside the session come back as a CompleteInfo holding the error,
 * and the connection is closed on completion or on cancellation.
 */
package com.taldalio.tasks

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.SupervisorJob
import org.msgpack.core.MessagePack
import com.taldalio.commanddef.BleCommand
import com.taldalio.fshelper.MsgFileInfo
import com.taldalio.network.NetCommon
import com.taldalio.nsdtool.NetIo
import com.taldalio.nsdtool.writeBuffer
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.coroutines.resumeWithException
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class DataSyncRecord(
    private val context: Context, private val scope: CoroutineScope,
    private val receivingTask: ReceivingTask,
    private val onUpdateProgress: (ReceivingProgress) -> Unit = {},
    private val onDownloaded: suspend (MsgFileInfo, Uri?) -> Unit = { _, _ -> },
    private val onCancelDownload: (Int) -> Unit = {},
) {
	suspend fun start(): TaskCompleteResult {
		val networkProfile = receivingTask.moduleInfoOk.networkProfile
		val port = receivingTask.moduleInfoOk.port
		// A null connection ends the task at once with OnConnectFail, before any coroutine is
		// launched.
		val io = NetCommon.buildNetworkConnection(scope, context, networkProfile, port)
			?: return OnConnectFail(receivingTask.connectKey, false)

		return suspendCancellableCoroutine { continuation ->
			val job = scope.launch(Dispatchers.Default + SupervisorJob()) {
				try {
					val result = runTask(io, receivingTask, onUpdateProgress, onDownloaded, onCancelDownload)
					// Errors from closing are swallowed, so they cannot replace the session's
					// result.
					runCatching { io.close() }
					continuation.resume(result) { _, _, _ -> }
				} catch (e: Throwable) {
					continuation.resumeWithException(e)
				}
			}

			// When the caller is cancelled, the launched job is cancelled and the connection is
			// closed.
			continuation.invokeOnCancellation {
				runCatching { job.cancel(null) }
				runCatching { io.close() }
			}
		}
	}

	private suspend fun runTask(
		io: NetIo,
		receivingTask: ReceivingTask,
		onUpdateProgress: (ReceivingProgress) -> Unit = {},
		onDownloaded: suspend ((MsgFileInfo, Uri?) -> Unit) = { _, _ -> },
		onCancelDownload: (Int) -> Unit = {}

	): CompleteInfo {
		// Any throwable from the handshake or the transfer becomes a CompleteInfo with that error
		// and false, so start normally resumes with a value. Both branches pass -1 as the last
		// field.
		return try {
			val fileTokenRecord = receivingTask.fileToken
			val accessTokenCredential = receivingTask.moduleInfoOk.accessToken
			beginHandshake(io, fileTokenRecord, accessTokenCredential)
			val evaluated = startTask(
				context, io, receivingTask.taskSerial,
				receivingTask.dir,
				onUpdateProgress, onDownloaded, onCancelDownload
			)
			CompleteInfo(receivingTask.connectKey, null, evaluated, -1)
		} catch (throwable: Throwable) {
			CompleteInfo(receivingTask.connectKey, throwable, false, -1)
		}
	}

	private suspend fun beginHandshake(io: NetIo, fileToken: String, accessToken: String) {
		val message = buildHandshakeMessage(fileToken, accessToken)
		// The handshake write is bounded by a seven-second timeout.
		io.writeBuffer(message, 7.seconds)
	}

	private suspend fun buildHandshakeMessage(fileToken: String, accessToken: String): ByteBuffer {
		val message = MessagePack.newDefaultBufferPacker().use { packer ->
			withContext(Dispatchers.IO) {
				// use closes the packer before getOrThrow rethrows any packing failure.
				runCatching {
					packer.packArrayHeader(2)
					packer.packString(fileToken)
					packer.packString(accessToken)
					packer.toByteArray()
				}
			}
		}.getOrThrow()

		// Layout: connection header, command, little-endian payload length, packed payload
		return ByteBuffer
			.wrap(ByteArray(12 + message.size))
			.apply {
				order(ByteOrder.LITTLE_ENDIAN)
				put(BleCommand.COMMAND_TCP_CONNECTION_HEADER)
				put(BleCommand.COMMAND_CLIENT_RECEIVE_PC_FILE)
				// The length counts only the packed payload: a 30-byte payload writes 30 here
				// inside a 42-byte buffer. The buffer is rewound afterwards, so a reader starts at
				// the first byte.
				putInt(message.size)
				put(message)
				(this as Buffer).rewind()
			}
	}
}
