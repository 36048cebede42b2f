/*
 * A NetHolder that wraps a blocking java.net.Socket; data-class equality follows the wrapped
 * socket.
 */
package com.taldalio.nsdtool

import java.net.Socket

data class SocketNetHolder(val socket: Socket) :NetHolder
