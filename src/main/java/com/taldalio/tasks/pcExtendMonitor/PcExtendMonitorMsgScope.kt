package com.taldalio.tasks.pcExtendMonitor

import kotlinx.coroutines.channels.ProducerScope

/**
 * Wraps the control loop's producer scope as a monitor message.
 */
internal data class PcExtendMonitorMsgScope(
    val scope: ProducerScope<PcExtendMonitorMsg>,
) : PcExtendMonitorMsg
