package com.taldalio.core.bluetooth

/**
 * 反馈的Server File Token
 */
class TransferOperationServerFileToken(
	val fileToken: String,
	val type: Int
) : TransferOperationResponse()
