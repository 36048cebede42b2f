/*
 * Wraps a connected stream pair and its remote address, reading input as text through a
 * BufferedReader in the platform default charset while output stays raw bytes.
 */
package com.taldalio.nsdtool

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.SocketAddress

class BufferedSyncNetworkAdapter(
    inputStream: InputStream,
    outputStream: OutputStream,
    val address: SocketAddress,
) : NetworkAdapter {
    val reader: BufferedReader = BufferedReader(InputStreamReader(inputStream))
    val writer: OutputStream = outputStream
}
