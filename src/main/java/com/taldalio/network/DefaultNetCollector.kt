/*
 * Turns each NetNotify from the default-network callback into a message on channel, tagged with
 * netSpec. The scope notice goes to deferred. Available, capability and link-property notices send
 * nothing, while blocked-status, losing, lost and unavailable notices become NetMsgMode messages.
 */
package com.taldalio.network

import u6.l_2
import w6.u_2

class DefaultNetCollector(
    private val deferred: l_2,
    private val channel: u_2,
    private val netSpec: NetSpecDefault
) : suspend (NetNotify) -> Unit {
    override suspend operator fun invoke(notify: NetNotify) {
        when(notify) {
            is NetNotifyScope       -> {
                // If deferred.Q returns false for the scope, b(null) is called on that scope.
                if(!deferred.Q(notify.scope)) {
                    notify.scope.b(null)
                }
            }
            is NetNotifyOnAvailable -> {

            }
            is NetNotifyOnCapabilitiesChanged -> {

            }
            is NetNotifyOnLinkPropertiesChanged -> {

            }
            is NetNotifyOnBlockedStatusChanged -> {
                // Only an unblocked network counts as settled; a notice with blocked set to true
                // sends nothing.
                if(!notify.blocked) {
                    // runCatching swallows any exception thrown by channel.l, so a failed send
                    // does not propagate out of the collector.
                    runCatching { channel.l(NetMsgModeSettled(netSpec, notify.network)) }
                }
            }
            is NetNotifyOnLosing -> {
                runCatching { channel.l(NetMsgModeLosing(netSpec, notify.network)) }
            }
            is NetNotifyOnLost -> {
                runCatching { channel.l(NetMsgModeLost(netSpec, notify.network)) }
            }
            is NetNotifyOnUnavailable -> {
                runCatching { channel.l(NetMsgModeUnavailable(netSpec)) }
            }
        }
    }
}
