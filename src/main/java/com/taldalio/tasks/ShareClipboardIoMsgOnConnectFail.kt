package com.taldalio.tasks

import w6.u_2

/**
 * Failure variant carries only the scope; no NetIo is supplied.
 */
internal data class ShareClipboardIoMsgOnConnectFail(val scope: u_2) : ShareClipboardIoMsg
