/*
 * Receives data-share task events and turns them into log lines. The exception is onComplete,
 * which launches host.onShareFileComplete in host.controllerScope so that the callback returns
 * without waiting.
 */
package com.drarivel.core

import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.log_utils.LogFilter
import com.taldalio.tasks.DataShareCallback
import com.taldalio.tasks.TaskCompleteResult

import kotlinx.coroutines.launch

internal class DataShareCallbackImpl(private val host: CentralHost): DataShareCallback {

    /**
     * The last progress percentage logged, so repeated events at the same whole percent are
     * dropped.
     */
    private var part: Int = 0

    override fun onCancel(taskId: Int, state: String) {
        d(Tags.HostManager, "task, $taskId, status: $state")
    }

    override fun onComplete(serial: Int, taskResult: TaskCompleteResult?) {
        d(Tags.HostManager, "onComplete, $serial, ${LogFilter.hideMac(taskResult.toString())}")
        host.controllerScope.launch {
            host.onShareFileComplete(serial, taskResult)
        }
    }

    override fun onIdle() {
        d(Tags.HostManager, "onIdle")
    }

    override fun onProgress(taskId: Int, total: Int, count: Int) {
        // Skips events with a zero or negative total, which also avoids dividing by zero.
        if (total > 0) {
            // The percentage is truncated toward zero. For example, 37 of 200 gives 3700 / 200 =
            // 18.5, logged as 18%.
            val a = (count * 100).toDouble() / total.toDouble()
            val b = a.toInt()
            if (b != part) {
                part = b
                d(Tags.HostManager, "share data progress, $taskId, $total, $part%")
            }
        }
    }

    override fun onStart(taskId: Int) {
        d(Tags.HostManager, "onStart, $taskId")
    }
}
