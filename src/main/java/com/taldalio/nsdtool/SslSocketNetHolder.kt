/*
 * A NetHolder that wraps an SSLSocket, such as the one buildSocket returns.
 */
package com.taldalio.nsdtool

import javax.net.ssl.SSLSocket

data class SslSocketNetHolder(val sslSocket: SSLSocket) :NetHolder
