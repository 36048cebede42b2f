/*
 * Message pairing the producer scope with a network TaskResult, which may be null.
 */
package com.taldalio.tasks.pcExtendMonitor

import kotlinx.coroutines.channels.ProducerScope

import com.taldalio.network.TaskResult

internal data class PcExtendMonitorIoMsgResult(
    val scope: ProducerScope<PcExtendMonitorIoMsg>,
    val taskResult: TaskResult?
): PcExtendMonitorIoMsg
