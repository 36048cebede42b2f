/*
 * Handler that t_2 receives with the monitor flow; whatever the cause, it calls deferred.Q(null).
 */
package com.taldalio.network

import u6.l_2

class ActiveMonitorOnCancel(private val deferred: l_2) : suspend (x6.l_2<ActiveNotify>, Throwable) -> Unit {
    override suspend operator fun invoke(scope: x6.l_2<ActiveNotify>, cause: Throwable) {
        deferred.Q(null)
    }
}
