package com.taldalio.nsdtool

/**
 * 資料已寫入
 * @param size 寫入的資料大小
 */
internal data class OnWrite(val size: Int) : OpType
