/*
 * Message pairing the producer scope with a TaskCompleteResult, which may be null, in place of the
 * network TaskResult.
 */
package com.taldalio.tasks.pcExtendMonitor

import kotlinx.coroutines.channels.ProducerScope

import com.taldalio.tasks.TaskCompleteResult

internal data class PcExtendMonitorIoMsgResultEx(
    val scope: ProducerScope<PcExtendMonitorIoMsg>,
    val taskResult: TaskCompleteResult?
): PcExtendMonitorIoMsg
