package com.taldalio.nsdtool

/**
 * 讀取發生 Exception
 */
internal data class ReadIoError(val throwable: Throwable):OpType
