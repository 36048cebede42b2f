/*
 * Turns active-network notifications into control-loop messages; only DefaultActiveNotify yields
 * one, a NetMsgDefaultNetworkActive carrying its tag.
 */
package com.taldalio.network

/** Hands a NetMsg back to the control loop. */
typealias SuspendPushBack = suspend (NetMsg) -> Unit

internal suspend fun activeNotifyCollector(activeNotify: ActiveNotify, pushBack: SuspendPushBack) {
    // Every other ActiveNotify subtype is dropped without sending anything.
    when (activeNotify) {
        is DefaultActiveNotify ->
            pushBack(
                NetMsgDefaultNetworkActive(
                    tag = activeNotify.tag,
                ),
            )

        else -> Unit
    }
}
