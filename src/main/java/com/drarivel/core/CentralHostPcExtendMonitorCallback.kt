/*
 * Implements PcExtendMonitorCallback by logging each idle, start, complete and cancel event at
 * debug level under the HostManager tag, keeping no state between calls.
 */
package com.drarivel.core

import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.log_utils.LogFilter
import com.taldalio.tasks.TaskCompleteResult
import com.taldalio.tasks.pcExtendMonitor.PcExtendMonitorCallback

class CentralHostPcExtendMonitorCallback : PcExtendMonitorCallback {

    override fun onIdle() {
        d(Tags.HostManager, "onIdle")
    }

    override fun onStart(serial: Int) {
        d(Tags.HostManager, "onStart, $serial")
    }

    override fun onComplete(serial: Int, ret: TaskCompleteResult) {
        // The result's string form goes through LogFilter.hideMac before it is logged.
        d(Tags.HostManager, "onComplete, $serial, ${LogFilter.hideMac(ret.toString())}")
    }

    override fun onCancel(serial: Int) {
        d(Tags.HostManager, "receiving cancelled, $serial")
    }
}
