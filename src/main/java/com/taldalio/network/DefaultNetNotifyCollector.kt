/*
 * Maps one default-network callback notification to at most one control-loop message carrying
 * netSpec. Unblocking yields ModeSettled, losing yields ModeLosing, loss yields ModeLost, and
 * unavailability yields ModeUnavailable, which has no network.
 */
package com.taldalio.network

internal suspend fun defaultNetNotifyCollector(
    netNotify: NetNotify,
    netSpec: NetSpecDefault,
    pushBack: SuspendPushBack,
) {
    // Available, capability and link-property notifications send nothing, so the mode counts as
    // settled only once a blocked-status change reports unblocked.
    when (netNotify) {
        // 切换到了新网络
        is NetNotifyOnAvailable -> Unit

        // 网络解除阻塞后，通知模式已就绪
        is NetNotifyOnBlockedStatusChanged -> {
            // A change to blocked=true sends nothing. A network that becomes blocked and then
            // unblocked therefore produces ModeSettled only on the second change.
            if (!netNotify.blocked) {
                pushBack(
                    NetMsgModeSettled(
                        netSpec = netSpec,
                        network = netNotify.network,
                    ),
                )
            }
        }

        // 网络功能或链路属性正在变化
        is NetNotifyOnCapabilitiesChanged,
        is NetNotifyOnLinkPropertiesChanged,
        -> Unit

        // 默认网络即将丢失
        is NetNotifyOnLosing ->
            pushBack(
                NetMsgModeLosing(
                    netSpec = netSpec,
                    network = netNotify.network,
                ),
            )

        // 网络已经断开连接
        is NetNotifyOnLost ->
            pushBack(
                NetMsgModeLost(
                    netSpec = netSpec,
                    network = netNotify.network,
                ),
            )

        is NetNotifyOnUnavailable ->
            pushBack(
                NetMsgModeUnavailable(
                    netSpec = netSpec,
                ),
            )

        else -> Unit
    }
}
