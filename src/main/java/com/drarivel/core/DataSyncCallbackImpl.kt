/*
 * Handles DataSyncCallback events. Cancellation launches a ReceiveFileFail notification and
 * completion launches host.onReceivePcFileComplete, both in host.controllerScope. Start, idle and
 * progress events only log.
 */
package com.drarivel.core

import com.drarivel.fusion.NotificationMessage

import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.log_utils.LogFilter
import com.taldalio.tasks.DataSyncCallback
import com.taldalio.tasks.TaskCompleteResult

import kotlinx.coroutines.launch

internal class DataSyncCallbackImpl(private val host: CentralHost): DataSyncCallback {

    /**
     * The last logged whole percent; onStart resets it to 0 for a new transfer.
     */
    private var part = 0

    override fun onCancel(serial: Int) {
        d(Tags.HostManager, "receiving cancelled, $serial")
        host.controllerScope.launch {
            host.notificationProxy.sendNotification(NotificationMessage.ReceiveFileFail)
        }
    }

    override fun onComplete(serial: Int, taskResult: TaskCompleteResult?) {
        d(Tags.HostManager, "onComplete, $serial, ${LogFilter.hideMac(taskResult.toString())}")
        host.controllerScope.launch {
            host.onReceivePcFileComplete(taskResult)
        }
    }

    override fun onIdle() {
        d(Tags.HostManager, "onIdle")
    }

    override fun onProgress(serial: Int, total: Int, count: Int) {
        // A zero total is skipped, which avoids division by zero; a negative total is still
        // computed.
        if (total != 0) {
            val a = (count * 100).toDouble() / total.toDouble()
            val b = a.toInt()
            // Only a change in the truncated percent is logged. For example, counts of 5 then 6
            // out of 1000 both give 0%, so neither is logged after onStart.
            if (b == part) {
                return
            }

            part = b
            d(Tags.HostManager, "receiving progress, $serial, $total, $part%")
        }
    }

    override fun onStart(serial: Int) {
        d(Tags.HostManager, "onStart, $serial")
        part = 0
    }
}
