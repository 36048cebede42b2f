package com.taldalio.core
import kotlinx.coroutines.CompletableDeferred


import com.taldalio.network.NetworkChangeResult

/**
 * Carries a socket state; the reply completes once the state is handed to the device pool.
 */
data class HdMsgSocketStateReport(val state: NetworkChangeResult, val deferred: CompletableDeferred<Unit>) :
    HdMsg {
}
