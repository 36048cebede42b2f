package com.taldalio.core.bluetooth

/**
 * 应该重新尝试发送数据包
 */
internal data class WritePackRetry(val tag: Long) : CommandBlock
