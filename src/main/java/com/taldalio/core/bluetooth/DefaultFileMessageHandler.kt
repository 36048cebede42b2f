/*
 * Decodes one incoming message. It reads an unsigned 16-bit event code at offset 2, and for file
 * events it also reads a payload length at offset 4 and a MessagePack array starting at offset 6.
 * Clipboard notifications and sent files are passed to the callback together with the connect key.
 * File-token and file-error events are only logged. IOExceptions raised while decoding are logged
 * and swallowed, so the caller never sees them.
 */
package com.taldalio.core.bluetooth

import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags.TaskDispatcher
import com.taldalio.common.Tags.Trace
import com.taldalio.common.d
import com.taldalio.common.e
import com.taldalio.pxidevice.EventMessage
import org.msgpack.core.MessagePack
import timber.log.Timber
import java.io.IOException

object DefaultFileMessageHandler {
	suspend fun handleFileMessage(leTaskCallbackMessage: ILeTaskCallbackMessage, connectKey: ConnectKey, values: ByteArray) {
		val index = 2
		val code = readUnsignedShortAsInt(values, index)

		val eventMessage = EventMessage.parse(code)
		// An unknown code ends handling here, so nothing reaches the callback.
		if (eventMessage == null) {
			e(TaskDispatcher, "unknown event $code")
			return
		}
		d(TaskDispatcher, "Event: $eventMessage")
		var fileToken: String? = null
		var e: IOException? = null
		when (eventMessage) {
			EventMessage.Ack -> {}
			EventMessage.ClipboardData -> {}
			EventMessage.ClipboardNotify -> {
				d(TaskDispatcher, """Clipboard Notify""")
				Timber.tag("CopyTx@+").d("receive clipboard")
				leTaskCallbackMessage.onStartTaskGetPcClipboard(connectKey)
			}
			EventMessage.ServerSendFile -> {
				d(TaskDispatcher, """Server Send File""")
				try {
					// The payload length follows the code, and the unpacker reads only that many
					// bytes from offset 6. For example, a length of 12 covers bytes 6 through 17.
					val dataLength = readUnsignedShortAsInt(values, index + 2)
					d(TaskDispatcher, """message length: $dataLength""")
					val unpacker = MessagePack.newDefaultUnpacker(values, index + 4, dataLength)
					val elementCount: Int = unpacker.unpackArrayHeader()
					var fileType: Int = -1
					d(Trace, """element count, $elementCount""")
					// Only a two-element array of token and type starts a receive. Any other
					// element count is ignored without a log entry.
					if (elementCount == 2) {
						fileToken = unpacker.unpackString()
						fileType = unpacker.unpackInt()
						d(TaskDispatcher, """[Robin] fileToken = $fileToken, fileType = $fileType""")
						leTaskCallbackMessage.onStartTaskReceivePcFile(connectKey, fileToken!!)
					}
				} catch (ioe: IOException) {
					// The error is stored and logged after the when block, while the other
					// branches log inside their own catch.
					e = ioe
				}
			}
			EventMessage.ServerFileToken -> {
				d(TaskDispatcher, """Server File Token""")
				var fileType: Int
				try {
					val dataLength = readUnsignedShortAsInt(values, index + 2)
					MessagePack.newDefaultUnpacker(values, index + 4, dataLength).use { unpacker ->
						val elementCount: Int = unpacker.unpackArrayHeader()
						if (elementCount == 2) {
							fileToken = unpacker.unpackString()
							fileType = unpacker.unpackInt()
							d(TaskDispatcher, """[Robin] fileToken = $fileToken, type = $fileType""")
							e(TaskDispatcher, """missing handler, fileToken=$fileToken, type=$fileType""")
						}
					}
				} catch (ioe: IOException) {
					Timber.d(ioe)
				}
			}
			EventMessage.FileErrorMessage -> {
				try {
					val dataLength = readUnsignedShortAsInt(values, index + 2)
					MessagePack.newDefaultUnpacker(values, index + 4, dataLength).use { unpacker ->
						if (unpacker.unpackArrayHeader() == 3) {
							val fileToken = unpacker.unpackString()
							val eventCode: Int = unpacker.unpackInt()
							// Numbers that are not recognised map to Unexpected, so the log
							// message shows the raw code.
							val errorCode = EventFileErrorCode.parse(eventCode) ?: EventFileErrorCode.Unexpected
							val errorMessage = when (errorCode) {
								EventFileErrorCode.Unexpected -> "Unknown error code($eventCode)"
								else -> errorCode.name
							}
							e(TaskDispatcher, "error, $fileToken, $errorMessage, fileToken")
						}
					}
				} catch (ioe: IOException) {
					Timber.d(ioe)
				}
			}
		}
		if (e != null) {
			Timber.d(e)
		}
	}
}
