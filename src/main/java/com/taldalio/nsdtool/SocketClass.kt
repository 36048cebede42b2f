/*
 * A Parcelable enum that names which socket kind to use: a plain Socket, an NIO SocketChannel or
 * an SSLSocket.
 */
package com.taldalio.nsdtool

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
enum class SocketClass : Parcelable {
    Socket, SocketChannel, SSLSocket
}
