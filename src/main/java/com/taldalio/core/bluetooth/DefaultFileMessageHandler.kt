package com.taldalio.core.bluetooth

import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags.TaskDispatcher
import com.taldalio.common.Tags.Trace
import com.taldalio.common.d
import com.taldalio.common.e
import com.taldalio.pxidevice.EventMessage
import messagepack.MessagePackFactory
import registry.Registry
import java.io.IOException

object DefaultFileMessageHandler {
	suspend fun handleFileMessage(leTaskCallbackMessage: ILeTaskCallbackMessage, connectKey: ConnectKey, values: ByteArray) {
		// The event code is read from byte offset 2, and the payload length from offset 4.
		val index = 2
		val code = readUnsignedShortAsInt(values, index)

		val eventMessage = EventMessage.parse(code)
		// Unknown event codes are logged and dropped, and no callback runs.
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
				Registry.emptyToken.tag("CopyTx@+")
				Registry.emptyToken.d("receive clipboard")
				leTaskCallbackMessage.onStartTaskGetPcClipboard(connectKey)
			}
			EventMessage.ServerSendFile -> {
				d(TaskDispatcher, """Server Send File""")
				try {
					val dataLength = readUnsignedShortAsInt(values, index + 2)
					d(TaskDispatcher, """message length: $dataLength""")
					val eee = MessagePackFactory.newReader(values, dataLength)
					val elementCount: Int = eee.readElementCount()
					var fileType: Int = -1
					d(Trace, """element count, $elementCount""")
					// Only a two-element payload (token string, then type int) starts a receive
					// task. Any other count is skipped without a callback.
					if (elementCount == 2) {
						fileToken = eee.readString()
						fileType = eee.readInt()
						d(TaskDispatcher, """[Robin] fileToken = $fileToken, fileType = $fileType""")
						leTaskCallbackMessage.onStartTaskReceivePcFile(connectKey, fileToken!!)
					}
				} catch (ioe: IOException) {
					// The exception is kept here and logged once, after the when block.
					e = ioe
				}
			}
			EventMessage.ServerFileToken -> {
				d(TaskDispatcher, """Server File Token""")
				var fileType: Int
				try {
					val dataLength = readUnsignedShortAsInt(values, index + 2)
					MessagePackFactory.newReader(values, dataLength).use { eee ->
						val elementCount: Int = eee.readElementCount()
						// Payloads that don't have exactly two elements are ignored, and nothing
						// is logged.
						if (elementCount == 2) {
							fileToken = eee.readString()
							fileType = eee.readInt()
							d(TaskDispatcher, """[Robin] fileToken = $fileToken, type = $fileType""")
							e(TaskDispatcher, """missing handler, fileToken=$fileToken, type=$fileType""")
						}
					}
				} catch (ioe: IOException) {
					Registry.emptyToken.d(ioe)
				}
			}
			EventMessage.FileErrorMessage -> {
				try {
					val dataLength = readUnsignedShortAsInt(values, index + 2)
					MessagePackFactory.newReader(values, dataLength).use { eee ->
						if (eee.readElementCount() == 3) {
							val fileToken = eee.readString()
							val eventCode: Int = eee.readInt()
							// Codes that can't be parsed fall back to Unexpected, so the log still
							// shows the raw code.
							val errorCode = EventFileErrorCode.parse(eventCode) ?: EventFileErrorCode.Unexpected
							val errorMessage = when (errorCode) {
								EventFileErrorCode.Unexpected -> "Unknown error code($eventCode)"
								else -> errorCode.name
							}
							e(TaskDispatcher, "error, $fileToken, $errorMessage, fileToken")
						}
					}
				} catch (ioe: IOException) {
					Registry.emptyToken.d(ioe)
				}
			}
		}
		if (e != null) {
			Registry.emptyToken.d(e)
		}
	}
}
