/*
 * Holds one monitor task's mutable network handle and jobs, plus a deferred later completed with
 * the message producer scope or null.
 */
package com.taldalio.tasks.pcExtendMonitor

import kotlinx.coroutines.Job
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.ProducerScope
import com.taldalio.nsdtool.NetIo

internal data class PcExtendMonitorTaskResource(
    var netIo: NetIo?,

    var connectJob: Job?,

    var taskJob: Job?,

    val deferred: CompletableDeferred<ProducerScope<PcExtendMonitorIoMsg>?>,
)
