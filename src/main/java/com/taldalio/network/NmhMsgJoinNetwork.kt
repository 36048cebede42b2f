/*
 * Message asking to join the network described by netSpec, with a Unit deferred for completion.
 */
package com.taldalio.network

import kotlinx.coroutines.CompletableDeferred

internal data class NmhMsgJoinNetwork(
    val netSpec: NetSpec,
    val deferred: CompletableDeferred<Unit>
) : NmhMsg
