/*
 * Runs the active-network monitor. netModeCallbackFlow is passed through c0_2.h, wrapped by X0_2
 * with an ActiveMonitorOnStart hook, then by t_2 with an ActiveMonitorOnCancel handler, and the
 * result is collected into an ActiveMonitorCollector.
 */
package com.taldalio.network

import F2.W0_2
import F2.X0_2
import u6.l_2
import u6.v_2
import w6.u_2
import x6.c0_2
import x6.k
import x6.t_2
import y6.x_2

class ActiveMonitorJob(
    private val netModeCallbackFlow: k,
    private val deferred: l_2,
    private val scope: u_2
) {
    internal suspend operator fun invoke(scope: v_2) {
        t_2(
            X0_2(ActiveMonitorOnStart(), c0_2.h(netModeCallbackFlow)),
            ActiveMonitorOnCancel(deferred)
        ).collect(
            W0_2(x_2.e, ActiveMonitorCollector(deferred, this@ActiveMonitorJob.scope), 2)
        )
    }
}
