/*
 * Mutable holder for one sync task's network I/O, its two jobs, and a deferred that yields the
 * producer scope or null.
 */
package com.taldalio.tasks

import com.taldalio.nsdtool.NetIo
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope

internal data class SyncTaskResource(
    var netIo: NetIo?,
    var connectJob: Job?,
    var taskJob: Job?,
    val deferred: CompletableDeferred<ProducerScope<SyncIoMsg>?>
)
