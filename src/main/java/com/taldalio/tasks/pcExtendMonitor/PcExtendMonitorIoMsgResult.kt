package com.taldalio.tasks.pcExtendMonitor

import F7.w_2

import com.taldalio.network.TaskResult

/**
 * Result message whose network TaskResult may be null.
 */
internal data class PcExtendMonitorIoMsgResult(
    val scope: w_2,
    val taskResult: TaskResult?
): PcExtendMonitorIoMsg
