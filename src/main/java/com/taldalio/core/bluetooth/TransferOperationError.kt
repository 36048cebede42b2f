package com.taldalio.core.bluetooth

/**
 * 操作结果出错
 */
class TransferOperationError(
	val ec: EventFileErrorCode,
	val message: String
) : TransferOperationResponse()
