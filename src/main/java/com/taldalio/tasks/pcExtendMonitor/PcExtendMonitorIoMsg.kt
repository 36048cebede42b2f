/*
 * Common sealed type for every message produced on the monitor's ProducerScope channel.
 */
package com.taldalio.tasks.pcExtendMonitor

internal sealed interface PcExtendMonitorIoMsg
