/*
 * Opens a connection to an address using a socket initializer and optional timeout, yielding a
 * NetHolder or null.
 */
package com.taldalio.nsdtool

import kotlin.time.Duration
import android.content.Context
import java.net.InetSocketAddress

interface Client {
    suspend fun connect(
        context: Context,
        socketAddress: InetSocketAddress,
        network: SocketInitializer,
        timeout: Duration?,
    ): NetHolder?
}
