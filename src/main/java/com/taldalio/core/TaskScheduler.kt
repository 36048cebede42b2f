/*
 * Runs suspend actions one at a time, in the order they were submitted. init starts a manager
 * coroutine that reads a channel. Each submitted task is appended to a queue, and it is launched
 * only if the queue was empty. Each completion message removes the head of the queue and launches
 * the next task. init must be called before runActionAsync; release closes the channel and stops
 * the manager.
 */
package com.taldalio.core

import com.taldalio.common.Tags
import com.taldalio.common.e
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TaskScheduler(
    private val lifecycleScope: CoroutineScope,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default
) {
    companion object {
        private const val DEBUG               = false
        private const val ENABLE_NOISY_LOG    = false
    }

    private var lastMessageBuffer: String?                   = null
    private var schedulerChannel:  Channel<ScheduleMessage>? = null
    private var managerJob:        Job?                      = null
    /**
     * The head is the task currently running. The queue is only changed inside the manager's
     * collect, so it needs no lock.
     */
    private val queue: MutableList<SchedulerTask> = mutableListOf()

    private fun launchAction(
        schedulerChannel: Channel<ScheduleMessage>,
        task: SchedulerTask
    ) {
        val isPrintMessage = task.enableDebug || task.debugMessage != lastMessageBuffer || ENABLE_NOISY_LOG
        lastMessageBuffer = task.debugMessage
        // The new SupervisorJob becomes the action's parent, so a failing action does not cancel
        // lifecycleScope, and the manager keeps receiving while the action runs.
        lifecycleScope.launch(
            context = dispatcher + SupervisorJob()
        ) {
            try {
                task.action.invoke(this)
            } finally {
                // Report completion even if the action failed; a closed channel is ignored
                withContext(NonCancellable) {
                    runCatching {
                        schedulerChannel.send(SchedulerTaskComplete(task.debugMessage))
                    }
                }
            }
        }
    }

    suspend fun init() {
        // The channel has no buffer, so send suspends until the manager receives the message.
        val channel = Channel<ScheduleMessage>()
        schedulerChannel = channel
        managerJob = lifecycleScope.launch(context = dispatcher + SupervisorJob()) {
            channel
                .consumeAsFlow()
                .collect { msg ->
                    when(msg) {
                        is SchedulerTask -> {
                            // For example, while A is running the queue is [A]. When B arrives the
                            // queue becomes [A, B] and B waits; A's completion then removes A and
                            // launches B.
                            val isWaitingImmediately = queue.isEmpty()

                            queue.add(msg)
                            if (isWaitingImmediately) {
                                launchAction(channel, msg)
                            }
                        }
                        is SchedulerTaskComplete -> {
                            // Only one task runs at a time, so the completing task is always the
                            // head.
                            queue.removeFirst()
                            val targetAction = queue.firstOrNull()
                            if (targetAction != null) {
                                launchAction(channel, targetAction)
                            }
                        }
                    }
                }
        }
    }

    /**
     * Queued tasks that have not started are dropped. A running action continues, and its
     * completion send fails silently.
     */
    suspend fun release() {
        schedulerChannel?.let {
            schedulerChannel = null
            it.close()
        }
        managerJob?.let {
            managerJob = null
            it.cancelAndJoin()
        }
    }

    /**
     * With no channel (before init or after release), the task is logged and discarded.
     */
    suspend fun runActionAsync(debugMessage: String, action: suspend CoroutineScope.() -> Unit) {
        schedulerChannel
            ?.send(SchedulerTask(debugMessage, true, action))
            ?: Tags.HostManager.e("task scheduler channel closed")
    }
}
