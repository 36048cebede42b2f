package com.taldalio.network

internal suspend fun activeNotifyCollector(activeNotify: ActiveNotify, pushBack: SuspendPushBack) {
    // Only DefaultActiveNotify pushes a message, a NetMsgDefaultNetworkActive carrying its tag.
    when (activeNotify) {
        is DefaultActiveNotify ->
            pushBack(
                NetMsgDefaultNetworkActive(
                    tag = activeNotify.tag,
                ),
            )
    }
}
