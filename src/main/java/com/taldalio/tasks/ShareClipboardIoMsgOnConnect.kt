package com.taldalio.tasks

import com.taldalio.nsdtool.NetIo
import w6.u_2

/**
 * ShareClipboardIoMsg variant carrying a NetIo alongside its scope value.
 */
internal data class ShareClipboardIoMsgOnConnect(val scope: u_2, val io: NetIo) : ShareClipboardIoMsg
