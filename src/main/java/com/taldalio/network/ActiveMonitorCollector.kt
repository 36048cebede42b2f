/*
 * Handles each ActiveNotify from the monitor flow. A default-network notice is sent on scope as a
 * NetMsgDefaultNetworkActive carrying its tag, and a scope notice is offered to deferred.
 */
package com.taldalio.network

import u6.l_2
import w6.u_2

class ActiveMonitorCollector(private val deferred: l_2, private val scope: u_2) : suspend (ActiveNotify) -> Unit {
    override suspend operator fun invoke(notify: ActiveNotify) : Unit =
        when(notify) {
            is DefaultActiveNotify -> {
                scope.l(NetMsgDefaultNetworkActive(notify.tag))
            }
            is ScopeActiveNotify -> {
                // When deferred.Q returns false for the notice's scope, b(null) is called on that
                // scope instead.
                if(!deferred.Q(notify.scope)) {
                    notify.scope.b(null)
                }
            }
        }
}
