package com.taldalio.tasks

import com.taldalio.nsdtool.NetIo
import w6.u_2

/**
 * Private SyncIoMsg carrying the connection scope and its NetIo.
 */
@Suppress("UNUSED")
private data class SyncIoMsgOnConnect(val scope: u_2, val io: NetIo) : SyncIoMsg
