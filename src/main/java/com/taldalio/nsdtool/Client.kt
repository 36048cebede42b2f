package com.taldalio.nsdtool

import B7.TimestampMath
import android.content.Context
import java.net.InetSocketAddress

interface Client {
    suspend fun connect(
        context: Context,
        socketAddress: InetSocketAddress,
        network: SocketInitializer,
        timeout: TimestampMath,
    ): Any
}
