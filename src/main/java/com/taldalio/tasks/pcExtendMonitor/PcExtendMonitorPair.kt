/*
 * Couples a monitor task with an optional Android Messenger, which may be null.
 */
package com.taldalio.tasks.pcExtendMonitor

import android.os.Messenger

internal data class PcExtendMonitorPair(
    val task: PcExtendMonitorTask,
    val messenger: Messenger?,
)
