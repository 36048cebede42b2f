package com.taldalio.tasks.pcExtendMonitor

import F7.w_2

import com.taldalio.tasks.TaskCompleteResult

/**
 * Same as PcExtendMonitorIoMsgResult, but it carries a nullable TaskCompleteResult.
 */
internal data class PcExtendMonitorIoMsgResultEx(
    val scope: w_2,
    val taskResult: TaskCompleteResult?
): PcExtendMonitorIoMsg
