package com.taldalio.tasks.pcExtendMonitor

import D7.f0_2
import D7.m_2
import com.taldalio.nsdtool.NetIo

/**
 * netIo and both jobs are nullable vars; deferred is fixed at construction.
 */
internal data class PcExtendMonitorTaskResource(
    var netIo: NetIo?,

    var connectJob: f0_2?,

    var taskJob: f0_2?,

    val deferred: m_2,
)
