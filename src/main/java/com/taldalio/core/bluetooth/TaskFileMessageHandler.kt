package com.taldalio.core.bluetooth

import Y8.MessagePackFactory
import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.pxidevice.EventMessage
import java.io.IOException

/**
 * 实现文件指令解析的响应
 */
object TaskFileMessageHandler {

	suspend fun handleFileMessage(
		leTaskCallbackMessage: ILeTaskCallbackMessage,
		connectKey: ConnectKey,
		values: ByteArray
	): TransferOperationResponse? {
		// The event id is the unsigned 16-bit value at byte offset 2; ids that are not one of the
		// two file events fall to the default handler.
		return when (EventMessage.parse(readUnsignedShortAsInt(values, 2))) {
			EventMessage.ServerFileToken -> {
				d(Tags.TaskDispatcher, "Server File Token")
				try {
					MessagePackFactory.createUnpacker(
						values, readUnsignedShortAsInt(values, 4)
					).use {
						// Any other leading type returns null, so no response is produced.
						when (it.nextType()) {
							2 -> {
								val fileToken = it.readString()
								val type = it.readInt()
								d(Tags.TaskDispatcher, "[James] fileToken = $fileToken, type = $type")
								TransferOperationServerFileToken(fileToken!!, type)
							}
							else -> null
						}
					}
				} catch (e: IOException) {
					c9.e_2.a.d(e)
					null
				}
			}
			EventMessage.FileErrorMessage -> {
				try {
					MessagePackFactory.createUnpacker(
						values, readUnsignedShortAsInt(values, 4)
					).use {
						when (it.nextType()) {
							3 -> {
								val reason = it.readString()
								val errorCode = it.readInt()
								// Unknown error codes still produce an error response, mapped to
								// Unexpected.
								val ec = EventFileErrorCode.parse(errorCode) ?: EventFileErrorCode.Unexpected
								TransferOperationError(ec, reason!!)
							}
							else -> null
						}
					}
				} catch (e: IOException) {
					// Read failures are logged and reported as no response.
					c9.e_2.a.d(e)
					null
				}
			}
			else -> {
				DefaultFileMessageHandler.handleFileMessage(
					leTaskCallbackMessage,
					connectKey,
					values
				)
				// Delegated events always return null here.
				null
			}
		}
	}
}
