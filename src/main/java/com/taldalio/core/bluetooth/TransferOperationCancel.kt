package com.taldalio.core.bluetooth

/**
 * 操作被取消
 */
class TransferOperationCancel(val reason: String) : TransferOperationResponse()
