/*
 * Handles each control message against the service. It queues and starts tasks, and it finishes a
 * completed task and starts the next waiting one. It also cancels tasks, publishes the channel's
 * scope, sets the mode and reports idle. Two service lists are kept in step: queue and
 * runningQueue. A task starts only while runningQueueIsFull is false. Queue and complete messages
 * are dropped when cChannel is null.
 */
package com.taldalio.tasks.pcExtendMonitor

import android.content.Intent
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

internal class PcExtendMonitorServiceInitControlLoopStep3(
    private val deferred: CompletableDeferred<ProducerScope<PcExtendMonitorMsg>>,
    private val service: PcExtendMonitorService,
    private val scope: CoroutineScope
) : FlowCollector<PcExtendMonitorMsg> {
    override suspend fun emit(value: PcExtendMonitorMsg) {
        when (value) {
            is PcExtendMonitorMsgQueueTask -> {
                // Without cChannel the message is dropped before the task is queued or the idle
                // timer is touched.
                val channel = service.cChannel ?: return

                service.queue.add(value.task)
                service.cancelIdleTimer()
                service.reportStatus(2, value.task)
                // A task beyond capacity stays queued, and a later CompleteTask message picks it
                // up when a slot frees.
                if (!service.runningQueueIsFull()) {
                    service.startTask(channel, value.task, scope)
                }
            }

            is PcExtendMonitorMsgCompleteTask -> {
                val channel = service.cChannel ?: return

                service.queue.remove(value.task)
                // Running tasks are matched by taskSerial. If none matches, the handler stops
                // after the queue removal, so no status is reported and no next task starts.
                val runningTask = service.runningQueue
                    .firstOrNull {
                        it.task.taskSerial == value.task.task.taskSerial
                    } ?: return
                service.runningQueue.remove(runningTask)
                release(runningTask.taskResource)
                // The job is joined before reporting, so status 1 and the broadcast follow the
                // job's end.
                runningTask.taskJob.join()
                service.reportStatus(1, value.task, value.taskResult)
                service.sendBroadcast(Intent("com.taldalio.tasks.pcExtendMonitor.ACTION_STOP_EXTEND"))

                // At most one waiting task starts per completion. The idle timer starts only when
                // no task was picked and none is still running.
                if (!service.runningQueueIsFull()) {
                    // Next queued task that is not already running
                    val task = service.queue
                        .firstOrNull {
                            !service.runningQueue.any { t ->
                                t.task.taskSerial == it.task.taskSerial
                            }
                        }

                    if (task != null) {
                        service.startTask(channel, task, scope)

                    } else if (service.runningQueue.isEmpty()) {
                        service.startIdleTimer()
                    }
                }
            }

            is PcExtendMonitorMsgCancelTask -> {
                Timber.tag("EXTEND_SERVICE")
                Timber.d("cancel extend task")

                // Only the head of each list is removed. The clear branches run only on lists that
                // are already empty.
                if (service.queue.isNotEmpty()) {
                    val task = service.queue[0]
                    service.queue.remove(task)
                } else {
                    service.queue.clear()
                }

                if (service.runningQueue.isNotEmpty()) {
                    val task = service.runningQueue[0]
                    service.runningQueue.remove(task)
                    release(task.taskResource)
                    // The service stops itself after this, whether or not a task was running.
                    task.taskJob.cancelAndJoin()
                    service.stopSelf()
                } else {
                    service.runningQueue.clear()
                    service.stopSelf()
                }
            }

            is PcExtendMonitorMsgScope -> {
                // complete succeeds only once, so a scope that arrives later is cancelled rather
                // than left open.
                if (!deferred.complete(value.scope)) {
                    value.scope.cancel()
                }
            }

            is PcExtendMonitorMsgInit -> {
                service.setPcExtendMonitorMode(value.pcExtendMonitorMode)
            }

            is PcExtendMonitorMsgIdle -> {
                val queue = service.queue
                val running = service.runningQueue
                // Idle is reported only when no task is queued or running.
                if (queue.isEmpty() && running.isEmpty()) {
                    service.reportStatus(-2)
                }
            }
        }
    }
}
