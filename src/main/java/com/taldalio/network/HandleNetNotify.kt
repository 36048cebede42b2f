/*
 * Turns one platform network notification into a control message for the given NetSpec and passes
 * it to pushBack. Only four kinds produce a message: a change to unblocked (settled), losing, lost
 * and unavailable. Available, capability and link-property changes, and any other type, are
 * dropped.
 */
package com.taldalio.network

internal suspend fun handleNetNotify(
    it: NetNotify,
    pushBack: suspend (NetMsg) -> Unit,
    netSpec: NetSpec
) {
    when (it) {
        is NetNotifyOnAvailable -> {
        }
        is NetNotifyOnBlockedStatusChanged -> {
            // 网络从"阻断"变为"不阻断"
            if (!it.blocked) {
                pushBack(
                    NetMsgModeSettled(
                        netSpec,
                        it.network
                    )
                )
            }
        }
        is NetNotifyOnCapabilitiesChanged -> {
        }
        is NetNotifyOnLinkPropertiesChanged -> {
        }
        // 如果网络会与当前的网络断连，系统就会通知这个
        is NetNotifyOnLosing -> {
            pushBack(
                NetMsgModeLosing(
                    netSpec,
                    it.network
                )
            )
        }
        is NetNotifyOnLost -> {
            pushBack(
                NetMsgModeLost(
                    netSpec,
                    it.network
                )
            )
        }
        is NetNotifyOnUnavailable -> {
            // An unavailable notification names no network, so only the spec is sent.
            pushBack(
                NetMsgModeUnavailable(
                    netSpec
                )
            )
        }
        else -> Unit
    }
}
