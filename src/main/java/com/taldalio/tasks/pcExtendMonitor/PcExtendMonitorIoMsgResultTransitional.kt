package com.taldalio.tasks.pcExtendMonitor

/**
 * A connection message that does not end the task; the service keeps reading its channel.
 */
internal data object PcExtendMonitorIoMsgResultTransitional : PcExtendMonitorIoMsg
