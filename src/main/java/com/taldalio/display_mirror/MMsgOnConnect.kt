/*
 * Message delivering the network I/O object of a new connection.
 */
package com.taldalio.display_mirror

import com.taldalio.nsdtool.NetIo

internal data class MMsgOnConnect(
    val io: NetIo,
) : MMsg
