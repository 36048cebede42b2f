/*
 * Another scope-only message; as a data class, it is equal whenever the scopes are equal.
 */
package com.taldalio.tasks.pcExtendMonitor

import kotlinx.coroutines.channels.ProducerScope

internal data class PcExtendMonitorIoMsgScope(
    val scope: ProducerScope<PcExtendMonitorIoMsg>
): PcExtendMonitorIoMsg
