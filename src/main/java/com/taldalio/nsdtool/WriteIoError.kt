package com.taldalio.nsdtool

/** [Write] fails. */
internal data class WriteIoError(val throwable: Throwable) : OpType
