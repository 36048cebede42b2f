package com.taldalio.nsdtool

/**
 * 資料已讀取
 * @param size 讀取的資料大小
 */
internal data class OnRead(val size: Int) : OpType
