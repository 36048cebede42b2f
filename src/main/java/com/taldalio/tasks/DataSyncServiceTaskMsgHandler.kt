/*
 * Applies each control message to the service's shared queue and runningQueue. queue holds every
 * known pair, while runningQueue holds entries that carry a resource and a job. A queued task is
 * added to queue and started if a running slot is free. Completion and cancellation release the
 * running entry's resource, wait for its job and report status. They then start the next queued
 * pair that has no running match, or start the idle timer when nothing runs. The loop's collect
 * handles one message at a time, so these updates never interleave.
 */
package com.taldalio.tasks

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.ProducerScope
import timber.log.Timber

internal suspend fun DataSyncService.handleTaskMsg(msg: TaskMsg, deferred: CompletableDeferred<ProducerScope<TaskMsg>>, launchScope: CoroutineScope) {
    when (msg) {
        is TaskMsgScope -> {
            // Only the first producer scope is kept; later ones are closed.
            if (!deferred.complete(msg.scope)) {
                msg.scope.close()
            }
        }
        is TaskMsgInitStorage -> {
            setDataSyncMode(msg.syncMode)
            // Storage is set up only once; a later init just logs, although setDataSyncMode above
            // still takes effect.
            if (storeFileHelper == null) {
                val helper = StoreFileHelper(this)
                storeFileHelper = helper
                helper.init(msg.dirName, msg.authority)
            } else {
                Timber.tag("SDS").e("Unimplemented")
            }
        }
        is TaskMsgQueueTask -> {
            // If cChannel is null, the message is dropped before the queue changes.
            val channel = cChannel ?: return
            queue.add(msg.task)
            cancelIdleTimer()
            reportStatus(2, msg.task)
            if (!runningQueueIsFull()) {
                startTask(channel, msg.task, launchScope)
            }
        }
        is TaskMsgCompleteTask -> {
            val channel = cChannel ?: return
            queue.remove(msg.task)
            // Entries are matched by taskSerial; a completion with no running match stops here
            // after only removing the task from queue.
            val pair = runningQueue.firstOrNull { r ->
                r.task.taskSerial == msg.task.task.taskSerial
            } ?: return
            runningQueue.remove(pair)
            release(pair.taskResource)
            // Suspends until the task's job ends, so no other message is handled before the status
            // report.
            pair.taskJob.join()
            reportStatus(1, msg.task, msg.taskResult)
            if (runningQueueIsFull()) return
            val nextPair = nextPendingPair()
            if (nextPair != null) {
                startTask(channel, nextPair, launchScope)
            } else if (runningQueue.isEmpty()) {
                startIdleTimer()
            }
        }
        is TaskMsgIdle -> {
            if (queue.isEmpty() && runningQueue.isEmpty()) {
                reportStatus(-2)
            }
        }
        is TaskMsgCancelTask -> {
            Timber.tag("SDS").d("cancel task, ${msg.serial}")
            val channel = cChannel ?: return
            // A serial absent from queue is ignored, even if a running entry has it.
            val pairToCancel = queue.firstOrNull { p ->
                p.task.taskSerial == msg.serial
            } ?: return
            val pairToRelease = runningQueue.firstOrNull { p ->
                p.task.taskSerial == msg.serial
            }
            if (pairToRelease != null) {
                queue.remove(pairToCancel)
                runningQueue.remove(pairToRelease)
                release(pairToRelease.taskResource)
                // Cancels the running job and waits for it to finish after its resource is
                // released.
                pairToRelease.taskJob.cancelAndJoin()
                reportStatus(4, pairToCancel)
            } else {
                queue.remove(pairToCancel)
                reportStatus(4, pairToCancel)
            }
            // Example: with a free slot and queue holding serial 5, which is running, and serial
            // 7, nextPendingPair skips 5 and starts 7.
            if (runningQueueIsFull()) return
            val nextPair = nextPendingPair()
            if (nextPair != null) {
                startTask(channel, nextPair, launchScope)
            } else if (runningQueue.isEmpty()) {
                startIdleTimer()
            }
        }
    }
}

// First queued pair that has no running task with the same serial.
private fun DataSyncService.nextPendingPair(): DataPair? =
    queue.firstOrNull { p ->
        runningQueue.find { r ->
            r.task.taskSerial == p.task.taskSerial
        } == null
    }
