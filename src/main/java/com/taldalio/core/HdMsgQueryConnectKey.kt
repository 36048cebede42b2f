package com.taldalio.core

import com.taldalio.common.ConnectKey
import kotlinx.coroutines.CompletableDeferred

/**
 * Query message keyed by a source string, expecting the connect key of a finished handshake.
 */
data class HdMsgQueryConnectKey(val source: String, val deferred: CompletableDeferred<ConnectKey?>) : HdMsg {
}
