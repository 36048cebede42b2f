package com.taldalio.tasks

import com.taldalio.nsdtool.NetIo
import u6.CoroutineJob
import u6.DeferredResult

/**
 * The three vars may be null or reassigned, but deferred is fixed. Reassigning a var changes
 * equals and hashCode.
 */
internal data class SyncTaskResource(
    var netIo: NetIo?,
    var connectJob: CoroutineJob?,
    var taskJob: CoroutineJob?,
    val deferred: DeferredResult
)
