/*
 * Turns a raw file-event packet into a TransferOperationResponse. The value read at offset 2
 * selects the event, and the value at offset 4 gives the length of the MessagePack payload, which
 * starts at offset 6. Decoding IOExceptions are logged and give null.
 */
package com.taldalio.core.bluetooth

import org.msgpack.core.MessagePack
import timber.log.Timber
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
		return when (EventMessage.parse(readUnsignedShortAsInt(values, 2))) {
			EventMessage.ServerFileToken -> {
				d(Tags.TaskDispatcher, "Server File Token")
				try {
					MessagePack.newDefaultUnpacker(
						values, 6, readUnsignedShortAsInt(values, 4)
					).use {
						// Any array size other than 2 gives null instead of a token.
						when (it.unpackArrayHeader()) {
							2 -> {
								val fileToken = it.unpackString()
								val type = it.unpackInt()
								d(Tags.TaskDispatcher, "[James] fileToken = $fileToken, type = $type")
								TransferOperationServerFileToken(fileToken!!, type)
							}
							else -> null
						}
					}
				} catch (e: IOException) {
					Timber.d(e)
					null
				}
			}
			EventMessage.FileErrorMessage -> {
				try {
					MessagePack.newDefaultUnpacker(
						values, 6, readUnsignedShortAsInt(values, 4)
					).use {
						when (it.unpackArrayHeader()) {
							// Only the first two elements are read, reason and then code. Codes
							// that EventFileErrorCode cannot parse become Unexpected.
							3 -> {
								val reason = it.unpackString()
								val errorCode = it.unpackInt()
								val ec = EventFileErrorCode.parse(errorCode) ?: EventFileErrorCode.Unexpected
								TransferOperationError(ec, reason!!)
							}
							else -> null
						}
					}
				} catch (e: IOException) {
					Timber.d(e)
					null
				}
			}
			else -> {
				// Other events go to DefaultFileMessageHandler, but this method still returns null
				// for them.
				DefaultFileMessageHandler.handleFileMessage(
					leTaskCallbackMessage,
					connectKey,
					values
				)
				null
			}
		}
	}
}
