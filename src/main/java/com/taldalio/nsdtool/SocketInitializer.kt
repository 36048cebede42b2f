package com.taldalio.nsdtool

import android.content.Context
import android.os.Parcelable
import java.io.IOException
import java.net.Socket

/**
 * 在建立連線前，先針對 [Socket] 的參數進行初始化。
 */
interface SocketInitializer : Parcelable {
    /**
     * 建立連線之前，先針對 socket 進行設定
     */
    @Throws(IOException::class)
    fun bindSocket(context: Context, socket: Socket): Boolean
}
