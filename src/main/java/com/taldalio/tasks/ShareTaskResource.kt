package com.taldalio.tasks

import com.taldalio.nsdtool.NetIo
import jobs.CoroutineJob

/**
 * All three fields are nullable vars, so each can be cleared or replaced in place.
 */
data class ShareTaskResource(
    var netIo: NetIo?,
    var connectJob: CoroutineJob?,
    var taskJob: CoroutineJob?
)
