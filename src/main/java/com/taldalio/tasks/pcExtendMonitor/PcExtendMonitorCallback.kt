/*
 * Events reported per task serial (start, cancel, complete), plus an idle event.
 */
package com.taldalio.tasks.pcExtendMonitor

import com.taldalio.tasks.TaskCompleteResult

interface PcExtendMonitorCallback {
    fun onCancel(serial: Int)
    fun onComplete(serial: Int, result: TaskCompleteResult)
    fun onIdle()
    fun onStart(serial: Int)
}
