/*
 * Message asking to leave the network, carrying only a Unit deferred for completion.
 */
package com.taldalio.network

import kotlinx.coroutines.CompletableDeferred

internal data class NmhMsgLeaveNetwork(val deferred: CompletableDeferred<Unit>) : NmhMsg
