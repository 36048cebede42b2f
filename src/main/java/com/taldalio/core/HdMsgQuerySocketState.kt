package com.taldalio.core

import com.taldalio.network.NetworkChangeResult
import kotlinx.coroutines.CompletableDeferred

/**
 * Query message expecting the last reported socket state.
 */
data class HdMsgQuerySocketState(val deferred: CompletableDeferred<NetworkChangeResult>) : HdMsg {
}
