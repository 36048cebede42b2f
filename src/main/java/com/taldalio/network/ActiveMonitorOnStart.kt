/*
 * Start hook passed to X0_2 in ActiveMonitorJob; its run block holds no code.
 */
package com.taldalio.network

import x6.l_2

class ActiveMonitorOnStart : suspend (l_2<ActiveNotify>) -> Unit {
    override suspend operator fun invoke(scope: l_2<ActiveNotify>) : Unit =
        run {
        }
}
