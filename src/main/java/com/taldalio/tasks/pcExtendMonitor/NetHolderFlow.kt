package com.taldalio.tasks.pcExtendMonitor

import F7.k
import G7.h
import G7.m
import G7.q
import G7.t_2

/**
 * Reads the net holder from the channel as a flow, logging when that flow completes.
 */
internal class NetHolderFlow(private val channel: k) {

    /**
     * Each call wraps the same channel, and the flow's completion is logged in either case.
     */
    suspend operator fun invoke() =
        t_2(channel.m().h(), NetHolderFlowCompletion()::invoke).q()
}
