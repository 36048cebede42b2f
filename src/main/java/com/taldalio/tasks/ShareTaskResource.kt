/*
 * Bundles a replaceable NetIo and two coroutine Jobs, each nullable until set.
 */
package com.taldalio.tasks

import com.taldalio.nsdtool.NetIo
import kotlinx.coroutines.Job

data class ShareTaskResource(
    var netIo: NetIo?,
    var connectJob: Job?,
    var taskJob: Job?
)
