/*
 * Dispatches control-loop messages against the service's waiting queue and running queue. A queued
 * task starts at once unless the running queue is full. When a task completes, the next queued
 * task whose serial is not running starts; if nothing is left, the idle timer starts. Cancellation
 * drops the head of each queue and stops the service.
 */
package com.taldalio.tasks.pcExtendMonitor

import android.content.Intent
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.ProducerScope
import timber.log.Timber

internal suspend fun handleControlLoopMsg(
    msg: PcExtendMonitorMsg,
    deferredResult: CompletableDeferred<ProducerScope<PcExtendMonitorMsg>?>,
    pcExtendMonitorService: PcExtendMonitorService,
    scope: CoroutineScope,
) {
    when (msg) {
        is PcExtendMonitorMsgScope -> {
            // Only the first scope message fills the deferred. Any later producer scope finds it
            // already completed and is cancelled.
            if (!deferredResult.complete(msg.scope)) {
                msg.scope.cancel()
            }
        }

        is PcExtendMonitorMsgInit -> {
            pcExtendMonitorService.setPcExtendMonitorMode(msg.pcExtendMonitorMode)
        }

        is PcExtendMonitorMsgQueueTask -> {
            // Without a channel from the service the message is dropped, so the task is neither
            // queued nor started.
            val channel = pcExtendMonitorService.cChannel ?: return
            pcExtendMonitorService.queue.add(msg.task)
            pcExtendMonitorService.cancelIdleTimer()
            pcExtendMonitorService.reportStatus(PcExtendMonitorService.MSG_QUEUE, msg.task)
            if (!pcExtendMonitorService.runningQueueIsFull()) {
                pcExtendMonitorService.startTask(channel, msg.task, scope)
            }
        }

        is PcExtendMonitorMsgCompleteTask -> {
            val channel = pcExtendMonitorService.cChannel ?: return
            pcExtendMonitorService.queue.remove(msg.task)
            // The running task is matched by taskSerial, not by identity. If no running task has
            // this serial, nothing more happens, so no status or broadcast is sent.
            val task = pcExtendMonitorService.runningQueue.firstOrNull {
                it.task.taskSerial == msg.task.task.taskSerial
            } ?: return
            pcExtendMonitorService.runningQueue.remove(task)
            task.taskResource.release()
            // The task's resource is released first, and the job is then joined so that completion
            // is reported only after the job has finished.
            task.taskJob.join()
            pcExtendMonitorService.reportStatus(
                PcExtendMonitorService.MSG_COMPLETE,
                msg.task,
                msg.taskResult
            )
            pcExtendMonitorService.sendBroadcast(
                Intent("com.taldalio.tasks.pcExtendMonitor.ACTION_STOP_EXTEND")
            )
            if (pcExtendMonitorService.runningQueueIsFull()) {
                return
            }
            // first queued task whose serial is not already running
            val queuedTask =
                pcExtendMonitorService.queue.firstOrNull {
                    // For example, with running serials {5} and queued serials [5, 7], the task
                    // with serial 7 is picked.
                    pcExtendMonitorService.runningQueue.isEmpty() || pcExtendMonitorService.runningQueue.none { r ->
                        r.task.taskSerial == it.task.taskSerial
                    }
                }
            if (queuedTask != null) {
                pcExtendMonitorService.startTask(channel, queuedTask, scope)
                return
            }
            // This line is reached with an empty running queue only when the queue is also empty,
            // so the idle timer starts only when all work is done.
            if (pcExtendMonitorService.runningQueue.isEmpty()) {
                pcExtendMonitorService.startIdleTimer()
            }
        }

        is PcExtendMonitorMsgIdle -> {
            if (pcExtendMonitorService.queue.isEmpty() && pcExtendMonitorService.runningQueue.isEmpty()) {
                pcExtendMonitorService.reportStatus(PcExtendMonitorService.MSG_IDLE)
            }
        }

        is PcExtendMonitorMsgCancelTask -> {
            Timber.tag("EXTEND_SERVICE")
            Timber.d("cancel extend task")
            // Only the first waiting entry and the first running entry are removed, and the
            // service then stops whatever else remains.
            if (pcExtendMonitorService.queue.isNotEmpty()) {
                pcExtendMonitorService.queue.remove(pcExtendMonitorService.queue[0])
            } else {
                pcExtendMonitorService.queue.clear()
            }
            if (pcExtendMonitorService.runningQueue.isNotEmpty()) {
                val runningItem = pcExtendMonitorService.runningQueue[0]
                pcExtendMonitorService.runningQueue.remove(runningItem)
                runningItem.taskResource.release()
                // cancelAndJoin waits for the cancelled job to finish before stopSelf is called.
                runningItem.taskJob.cancelAndJoin()
            } else {
                pcExtendMonitorService.runningQueue.clear()
            }
            pcExtendMonitorService.stopSelf()
        }
    }
}
