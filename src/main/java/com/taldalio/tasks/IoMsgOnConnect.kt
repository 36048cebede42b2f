package com.taldalio.tasks

import com.taldalio.nsdtool.NetIo

import w6.u_2

/**
 * Pairs the scope with the NetIo that was opened for it.
 */
internal data class IoMsgOnConnect(
    val scope: u_2,
    val io: NetIo,
) : IoMsg
