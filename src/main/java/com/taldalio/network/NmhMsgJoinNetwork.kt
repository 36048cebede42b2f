package com.taldalio.network

import async.PendingResult

/**
 * Join request carrying the target NetSpec together with its PendingResult.
 */
internal data class NmhMsgJoinNetwork(
    val netSpec: NetSpec,
    val deferred: PendingResult
) : NmhMsg
