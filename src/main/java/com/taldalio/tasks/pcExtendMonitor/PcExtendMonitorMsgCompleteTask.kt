/*
 * Monitor message pairing a task with its completion result, which may be null.
 */
package com.taldalio.tasks.pcExtendMonitor

import com.taldalio.tasks.TaskCompleteResult

internal data class PcExtendMonitorMsgCompleteTask(
    val task: PcExtendMonitorPair,
    val taskResult: TaskCompleteResult?,
) : PcExtendMonitorMsg
