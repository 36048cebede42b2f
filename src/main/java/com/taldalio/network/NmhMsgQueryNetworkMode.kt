/*
 * Message asking for the NetworkMode of a ConnectKey, with the answer delivered through the
 * deferred.
 */
package com.taldalio.network

import kotlinx.coroutines.CompletableDeferred

import com.taldalio.common.ConnectKey

internal data class NmhMsgQueryNetworkMode(
    val connectKey: ConnectKey,
    val deferred: CompletableDeferred<NetworkMode>
) : NmhMsg
