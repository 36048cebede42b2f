package com.taldalio.tasks

import w6.u_2

/**
 * Private SyncIoMsg for a failed connection, holding only the scope.
 */
@Suppress("UNUSED")
private data class SyncIoMsgOnConnectFail(val scope: u_2) : SyncIoMsg
