/*
 * Runs data-share tasks through one control coroutine that reads messages from a rendezvous
 * channel. Callers queue or cancel tasks through a bound-service Messenger or through a foreground
 * start with PendingIntents. Each task's job posts its completion back on the same channel, and an
 * idle countdown posts an idle notice. Messages are handled one at a time, so the wait, running
 * and pending-complete queues change in a fixed order, and a foreground start is stopped only when
 * its entry reaches the head of the wait queue. setDataShareMode and init must come before
 * queueing, and release closes the channel, which cancels every launched job.
 */
package com.taldalio.tasks

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.os.Messenger
import com.taldalio.fshelper.StorageHelper
import com.taldalio.fshelper.purgeDirectory
import androidx.core.net.toFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.seconds
import timber.log.Timber

/**
 * Every change to waitQueue, runningQueue and pendingCompleteQueue happens in the control loop's
 * collect block or in helpers it calls, so they change one message at a time. The public entry
 * points only post messages, and new code that touches the queues outside the loop would lose that
 * ordering.
 */
internal class HostDataShare(
    private val context: Context,
    private val lifecycleScope: CoroutineScope,
    private val unhookForeground: () -> Unit = {},
    private val onStopSelf: () -> Unit = {},
    private val shareService: DataShareService,
) {

    companion object {
        private const val TAG = "host-data-share"
    }

    // Holds every queued entry in arrival order, both tasks and cancel requests. A task stays here
    // while it runs and until it is finalized at index 0, so its position decides when a
    // foreground start is stopped.
    private val waitQueue = mutableListOf<ShareDataPair>()
    // Holds the launched jobs; its size against dataShareMode.max gates launches. An entry is
    // removed on completion or cancel before the next launch, so the freed slot counts.
    private val runningQueue = mutableListOf<RunningShareDataTask>()
    // Holds serials of tasks that finished while not at the head of waitQueue; launchNextShareTask
    // finalizes each one once it reaches index 0.
    private val pendingCompleteQueue = mutableListOf<Int>()
    // Set once by setDataShareMode and read by runningQueueIsFull, so queueing a non-cancel task
    // before it is set throws.
    private lateinit var dataShareMode: DataShareMode

    // Receivers of the idle broadcast; loadMessenger keeps only the latest one.
    private val messengerPool = mutableListOf<Messenger>()

    // Null before init and after release, which makes every start and cancel entry point return
    // false.
    private var cChannel: Channel<TaskShareMsg>? = null

    // The pending 30-second idle countdown, if any.
    private var idleTimer: Job? = null

    fun loadMessenger(messenger: Messenger) {
        messengerPool.clear()
        messengerPool.add(messenger)
    }

    // a max of 0 means no limit
    private fun runningQueueIsFull() = when (dataShareMode.max) {
        // With max 3, two running jobs leave a slot and three fill it; max 1 is full as soon as
        // one job runs.
        0 -> false
        1 -> runningQueue.isNotEmpty()
        else -> runningQueue.size >= dataShareMode.max
    }

    // Replaces any earlier countdown. A new queued task cancels it first, and the loop broadcasts
    // idle only if both queues are still empty when the message arrives.
    private suspend fun startIdleTimer(task: ShareDataPair) {
        cancelIdleTimer()
        idleTimer = lifecycleScope.launch(Dispatchers.Default + SupervisorJob()) {
            Timber.tag(TAG).d("enter idle state")
            delay(30.seconds)
            if (!isActive) {
                Timber.tag(TAG).d("exist idle state")
                return@launch
            }
            // The channel is a rendezvous, so this waits until the loop takes the message; after
            // release the send fails and runCatching drops the error.
            runCatching { cChannel?.send(TaskShareMsgIdle(task)) }
        }
    }

    // Clears the field before joining so a later call sees no timer. The join makes sure a
    // cancelled countdown can no longer post idle.
    private suspend fun cancelIdleTimer() {
        val job = idleTimer ?: return
        idleTimer = null
        job.cancelAndJoin()
    }

    // The first mode wins. A later call with a different max is only logged, and one with the same
    // max is ignored silently.
    internal fun setDataShareMode(shareMode: DataShareMode) {
        if (this::dataShareMode.isInitialized) {
            if (shareMode.max != dataShareMode.max) {
                Timber.tag(TAG).e(
                    "data share mode conflict, current mode is ${dataShareMode.description}"
                )
            }
        } else {
            dataShareMode = shareMode
            Timber.tag(TAG).i("data share mode: ${dataShareMode.description}")
        }
    }

    // trySendBlocking on the rendezvous channel blocks the calling thread until the loop receives
    // the message and reports failure once the channel is closed. The Boolean tells the caller
    // whether the task was handed over.
    fun startShareDataTask(shareDataTask: ShareDataTask, messenger: Messenger): Boolean {
        val channel = cChannel ?: return false
        val shareInitiator: ShareInitiator = ShareInitiatorBindService(messenger)
        return channel.trySendBlocking(
            TaskShareMsgQueueTask(ShareDataPair(shareDataTask, shareInitiator))
        ).isSuccess
    }

    // Cancel replies for a bind-service caller come back through reportStatus on the same
    // messenger.
    fun cancelShareDataTask(
        cancelShareDataTask: CancelShareDataTask,
        messenger: Messenger
    ): Boolean {
        val channel = cChannel ?: return false
        val shareInitiator: ShareInitiator = ShareInitiatorBindService(messenger)
        return channel.trySendBlocking(
            TaskShareMsgCancelTask(ShareDataPair(cancelShareDataTask, shareInitiator))
        ).isSuccess
    }

    // Foreground-start variant: progress goes back through the PendingIntent, and startId is
    // passed to stopSelfResult when the task is finalized.
    internal fun startShareDataTask(
        shareDataTask: ShareDataTask,
        startId: Int,
        pendingIntentProgress: PendingIntent
    ): Boolean {
        val channel = cChannel ?: return false
        val shareInitiator: ShareInitiator = ShareInitiatorForegroundService(
            startId, pendingIntentProgress
        )
        return channel.trySendBlocking(
            TaskShareMsgQueueTask(ShareDataPair(shareDataTask, shareInitiator))
        ).isSuccess
    }

    // The cancel PendingIntent is stored as the initiator's progress intent, so reportCancelStatus
    // sends the cancel result through it.
    internal fun cancelShareDataTask(
        cancelShareDataTask: CancelShareDataTask,
        startId: Int,
        pendingIntentCancel: PendingIntent
    ): Boolean {
        val channel = cChannel ?: return false
        val shareInitiator: ShareInitiator = ShareInitiatorForegroundService(
            startId, pendingIntentCancel
        )
        return channel.trySendBlocking(
            TaskShareMsgCancelTask(ShareDataPair(cancelShareDataTask, shareInitiator))
        ).isSuccess
    }

    // A matching cancel entry in waitQueue suppresses the complete report and stops
    // launchNextShareTask from starting the task.
    private fun findCancelRequestForTask(task: ShareDataTask): Boolean {
        return waitQueue.any {
            it.task is CancelShareDataTask && it.task.taskSerial == task.taskSerial
        }
    }

    // Only bind-service initiators get messages. A foreground initiator returns early. Idle (-2)
    // has no task and goes to every loaded messenger. The codes are 2 for started, 1 for complete
    // with result and 4 for cancel result. Any other code sends nothing.
    private fun reportStatus(
        msg: Int,
        task: ShareDataPair? = null,
        result: TaskCompleteResult? = null,
        cancelResult: String? = null
    ) {

        // A failed send to one messenger is swallowed, so the rest of the pool still gets the idle
        // notice.
        if (task == null) {
            if (msg == DataShareMessage.MSG_IDLE) {
                messengerPool.forEach { messenger ->
                    runCatching {
                        messenger.send(Message.obtain().apply { what = DataShareMessage.MSG_IDLE })
                    }
                }
            }
            return
        }
        val shareInitiator = task.shareInitiator
        if (shareInitiator !is ShareInitiatorBindService) {
            return
        }

        val message: Message = when (msg) {
            DataShareMessage.MSG_IDLE -> Message.obtain().apply { what = DataShareMessage.MSG_IDLE }

            DataShareMessage.MSG_CANCEL -> {
                Message.obtain().apply {
                    what = DataShareMessage.MSG_CANCEL
                    // The loop passes the target task's own pair for cancel reports, not the
                    // cancel request's pair, so this cast sees a ShareDataTask.
                    arg1 = (task.task as ShareDataTask).taskSerial
                    data.putString(
                        "com.taldalio.tasks.keys.BUNDLE_KEY_SHARE_DATA_CANCEL_RESULT",
                        cancelResult
                    )
                }
            }

            DataShareMessage.MSG_COMPLETE -> {
                Message.obtain().apply {
                    what = DataShareMessage.MSG_COMPLETE
                    arg1 = (task.task as ShareDataTask).taskSerial
                    // result is null when the task's start threw, and the bundle then carries null
                    // under this key.
                    data.putParcelable("com.taldalio.tasks.keys.BUNDLE_KEY_RESULT", result)
                }
            }


            DataShareMessage.MSG_QUEUE ->
                Message.obtain().apply {
                    what = DataShareMessage.MSG_QUEUE
                    arg1 = (task.task as ShareDataTask).taskSerial
                }
            else -> return
        }
        // A dead receiver makes send throw; runCatching keeps the control loop running.
        runCatching {
            shareInitiator.messenger?.send(message)
        }
    }

    // Called from each ShareData's progress callback with the initiator captured at launch.
    private fun reportProgress(shareInitiator: ShareInitiator, info: ShareDataProgress) {
        when (shareInitiator) {
            is ShareInitiatorBindService -> {
                val msg = Message.obtain().apply {
                    what = DataShareMessage.MSG_PROGRESS
                    data.putParcelable("com.taldalio.keys.BUNDLE_KEY_PROGRESS", info)
                }
                runCatching {
                    shareInitiator.messenger?.send(msg)
                }
            }

            is ShareInitiatorForegroundService -> {
                val extra = Bundle()
                extra.putParcelable("com.taldalio.keys.BUNDLE_KEY_PROGRESS", info)
                val intent = Intent().apply {
                    putExtra("com.taldalio.tasks.EXTRA_KEY_BUNDLE", extra)
                }
                // The extras are merged into the intent the PendingIntent was built with when it
                // is sent.
                shareInitiator.pendingIntentProgress.send(context, 0, intent)
            }
        }
    }

    // Finalizes a pair: a bind-service caller needs nothing, while a foreground start hands its
    // startId to shareService.stopSelfResult.
    private fun completeIntent(shareDataPair: ShareDataPair) {
        when (val shareInitiator = shareDataPair.shareInitiator) {
            is ShareInitiatorBindService -> {
            }

            is ShareInitiatorForegroundService -> {
                shareService.stopSelfResult(shareInitiator.startId)
            }
        }
    }

    private fun initControlLoop(): Channel<TaskShareMsg> {
        // RENDEZVOUS means each send waits until collect takes it, so messages are handled
        // strictly one after another.
        val taskQueue = Channel<TaskShareMsg>(Channel.RENDEZVOUS)
        lifecycleScope.launch(Dispatchers.Default + SupervisorJob()) {

            taskQueue.consumeAsFlow()
                .onStart {
                }
                .onCompletion {
                    // Runs when release closes the channel or the flow fails, and cancels every
                    // launched job without joining.
                    cancelRunningTask()
                }
                .catch {

                    // Only exceptions from the channel side reach here; onCompletion has already
                    // cancelled the running jobs, for a plain close() as well.
                }
                .collect { taskMsg ->

                    when (taskMsg) {
                        is TaskShareMsgQueueTask -> {
                            val task = taskMsg.task
                            // The entry is stored even when no slot is free; launchNextShareTask
                            // picks it up after a running task completes or is cancelled.
                            waitQueue.add(task)
                            // A cancel-type entry sent as a queue message is only stored, and
                            // launchNextShareTask drops it when it reaches the head.
                            if (task.task is CancelShareDataTask) {

                            } else {

                                if (runningQueueIsFull()) {

                                    Timber.tag(TAG).d("limit reached, pause")
                                    return@collect
                                }
                                // A new task ends the idle countdown so no idle notice goes out
                                // while work is pending.
                                cancelIdleTimer()
                                launchNextShareTask()

                            }

                        }

                        is TaskShareMsgCompleteTask -> {
                            //first clear cache
                            val task = taskMsg.task.task as ShareDataTask
                            // The work dir relative to the cache folder StorageHelper gives, so
                            // ".../cache/share/42" gives "share/42".
                            val cacheRoot = StorageHelper.cacheDir(context.applicationContext)
                                .toPath().toAbsolutePath().normalize()
                            // Both sides are absolute and normalized, so relativize yields a
                            // relative path, with .. segments when the work dir lies outside the
                            // cache folder.
                            val workDir = cacheRoot.relativize(
                                task.summary.workDir.toFile().toPath().toAbsolutePath().normalize()
                            )
                            val cacheDir = cacheRoot.resolve(workDir).normalize()
                            // Resolving back and checking the prefix keeps the purge inside the
                            // cache folder. With cache root /data/cache, a work dir /data/files/x
                            // relativizes to ../files/x and resolves to /data/files/x, so it is
                            // only logged.
                            if (cacheDir.startsWith(cacheRoot)) {
                                cacheDir.purgeDirectory()
                            } else {
                                Timber.tag(TAG).w("work dir outside cache dir: $workDir")
                            }

                            val pair = taskMsg.task
                            // Freeing the slot before launchNextShareTask below lets the next
                            // waiting task start.
                            removeCompleteTaskFromRunningQueue(task)
                            // A task that already has a cancel request gets no complete report.
                            if (!findCancelRequestForTask(task)) {
                                reportStatus(DataShareMessage.MSG_COMPLETE, pair, taskMsg.taskResult)
                            }

                            // Only the head is finalized right away. With [A, B] waiting and B
                            // finishing first, B's serial is parked. When A completes and is
                            // removed, launchNextShareTask sees B at index 0 and finalizes it.
                            if (waitQueue.indexOf(pair) == 0) {
                                waitQueue.remove(pair)
                                completeIntent(pair)
                            } else {
                                pendingCompleteQueue.add(task.taskSerial)
                            }

                            // waitQueue may still hold parked or cancelled entries, and
                            // launchNextShareTask also drains them. The idle countdown starts only
                            // when both lists are empty.
                            if (waitQueue.isNotEmpty() || runningQueue.isNotEmpty()) {
                                launchNextShareTask()
                            } else {
                                startIdleTimer(pair)

                            }
                        }


                        is TaskShareMsgCancelTask -> {

                            // A cancel message that does not carry a CancelShareDataTask is
                            // dropped.
                            val cancelShareDataTask =
                                taskMsg.task.task as? CancelShareDataTask ?: return@collect

                            val targetTaskSerial = cancelShareDataTask.taskSerial

                            val fromWaitQueue = waitQueue.firstOrNull {
                                it.task is ShareDataTask
                                        && it.task.taskSerial == targetTaskSerial
                            }
                            // A serial that was never queued or is already finalized is only
                            // logged, and the cancel request is not stored.
                            if (fromWaitQueue == null) {
                                Timber.tag(TAG).w("invalid task serial $targetTaskSerial")
                                return@collect
                            }
                            // keep the cancel request queued so findCancelRequestForTask can see it
                            waitQueue.add(taskMsg.task)

                            val targetTask = fromWaitQueue.task as ShareDataTask
                            val fromRunningQueue =
                                runningQueue.firstOrNull { it.task.taskSerial == targetTaskSerial }
                            // The cancel request was appended at the end, so the target's index is
                            // unchanged.
                            val isFirstOfWaitQueue = waitQueue.indexOf(fromWaitQueue) == 0
                            val fromPendingQueue =
                                pendingCompleteQueue.contains(targetTask.taskSerial)

                            // Running case: the job is removed from runningQueue, then cancelled
                            // and joined before any reply, so it no longer holds a slot when
                            // launchNextShareTask runs.
                            if (fromRunningQueue != null) {
                                cancelAndJoinTask(targetTask)

                                // Only a head entry is removed now. Otherwise the task stays with
                                // its cancel request, and launchNextShareTask removes it when it
                                // reaches the head.
                                if (isFirstOfWaitQueue) {
                                    waitQueue.remove(fromWaitQueue)
                                }

                                // For a foreground initiator this call returns without sending;
                                // that caller is answered through reportCancelStatus below.
                                reportStatus(
                                    DataShareMessage.MSG_CANCEL,
                                    fromWaitQueue,
                                    cancelResult = "Ok, running task cancelled, $targetTaskSerial"
                                )

                                when (val initiator = fromWaitQueue.shareInitiator) {
                                    is ShareInitiatorBindService -> {
                                    }

                                    is ShareInitiatorForegroundService -> {
                                        reportCancelStatus(
                                            initiator,
                                            targetTaskSerial,
                                            "Ok running task cancelled"
                                        )
                                        if (isFirstOfWaitQueue) {
                                            // stopSelfResult is called only for a head entry, in
                                            // the same order completeIntent keeps.
                                            shareService.stopSelfResult(initiator.startId)
                                        }
                                    }
                                }
                                // Fills the freed slot and clears any cancelled or parked entries
                                // now at the head.
                                launchNextShareTask()
                            } else {    // there is no running task
                                // The task already finished and waits for its turn at the head, so
                                // nothing is cancelled. launchNextShareTask still finalizes it
                                // later, and a bind-service caller gets no reply here.
                                if (fromPendingQueue) {

                                    when (val initiator = fromWaitQueue.shareInitiator) {
                                        is ShareInitiatorBindService -> {

                                        }

                                        is ShareInitiatorForegroundService -> {
                                            reportCancelStatus(
                                                initiator,
                                                targetTaskSerial,
                                                "Ok what ever"
                                            )
                                        }
                                    }


                                    return@collect
                                } else {
                                    // Not yet launched: nothing runs, so only replies are sent and
                                    // no launch follows.
                                    reportStatus(
                                        DataShareMessage.MSG_CANCEL,
                                        fromWaitQueue,
                                        cancelResult = "Ok, running task cancelled, $targetTaskSerial"
                                    )
                                    when (val initiator = fromWaitQueue.shareInitiator) {
                                        is ShareInitiatorBindService -> {

                                            // A bind-service entry can leave at once because
                                            // completeIntent does nothing for it; its cancel
                                            // request stays queued until it reaches the head.
                                            waitQueue.remove(fromWaitQueue)
                                        }

                                        is ShareInitiatorForegroundService -> {
                                            // The foreground entry stays so that stopSelfResult
                                            // happens at the head, and launchNextShareTask skips
                                            // it because of the cancel request.
                                            reportCancelStatus(
                                                initiator,
                                                targetTaskSerial,
                                                "Ok what ever"
                                            )
                                        }
                                    }

                                }

                            }

                        }

                        is TaskShareMsgIdle -> {
                            // Rechecked because tasks may have arrived during the 30-second wait.
                            if (waitQueue.isEmpty() && runningQueue.isEmpty()) {
                                reportStatus(DataShareMessage.MSG_IDLE)
                            }

                        }
                    }
                }
        }.invokeOnCompletion { Timber.tag(TAG).d("control job completion") }
        return taskQueue
    }

    // Sends the cancel result through the progress PendingIntent, with a new CancelShareDataTask
    // for the serial so the receiver can match it.
    private fun reportCancelStatus(
        initiator: ShareInitiatorForegroundService,
        targetTaskSerial: Int,
        status: String
    ) {
        val extra = Bundle().apply {
            putParcelable(
                "com.taldalio.keys.BUNDLE_KEY_CANCEL_SHARE_TASK",
                CancelShareDataTask(targetTaskSerial)
            )
            putString(
                "com.taldalio.tasks.keys.BUNDLE_KEY_SHARE_DATA_CANCEL_RESULT",
                status
            )
        }
        val intent = Intent().apply {
            putExtra("com.taldalio.tasks.EXTRA_KEY_BUNDLE", extra)
        }
        initiator.pendingIntentProgress.send(
            context, 0, intent
        )
    }

    // Must run before any start or cancel call; those return false until then.
    fun init() {
        cChannel = initControlLoop()


    }

    // Walks waitQueue in order while a slot is free. It peels finalizable entries off the head and
    // launches each task that is not parked, running or cancelled.
    private fun launchNextShareTask() {
        Timber.tag(TAG).d("launchNextShareTask")
        val iterator = waitQueue.iterator()
        while (iterator.hasNext()) {
            if (runningQueueIsFull()) {
                break
            }

            val task = iterator.next()
            // indexOf reads the live list, so after the head is removed through the iterator, the
            // next entry becomes index 0. With [A parked, B parked, C], one pass finalizes A and B
            // and then launches C.
            val isFirstOfWaitQueue = waitQueue.indexOf(task) == 0
            when (val targetTask = task.task) {
                is CancelShareDataTask -> {
                    // A cancel request not at the head stays so findCancelRequestForTask can still
                    // see it.
                    if (isFirstOfWaitQueue) {
                        iterator.remove()
                        completeIntent(task)
                    }
                }

                is ShareDataTask -> {

                    val fromPendingQueue = pendingCompleteQueue.contains(targetTask.taskSerial)
                    if (isFirstOfWaitQueue && fromPendingQueue) {
                        pendingCompleteQueue.remove(targetTask.taskSerial)
                        iterator.remove()
                        completeIntent(task)
                        continue
                    }
                    // Parked but not at the head: it waits for the entries before it.
                    if (fromPendingQueue) {
                        continue
                    }
                    val fromRunningQueue =
                        runningQueue.any { it.task.taskSerial == targetTask.taskSerial }
                    if (fromRunningQueue) {
                        continue
                    }
                    if (findCancelRequestForTask(targetTask)) {
                        if (isFirstOfWaitQueue) {
                            iterator.remove()
                            completeIntent(task)
                        }
                        continue
                    }
                    val shareInitiator = task.shareInitiator // copy ref
                    val shareData = ShareData(
                        context, lifecycleScope, targetTask
                    ) { info -> reportProgress(shareInitiator, info) }

                    // With LAZY start the job does nothing until it is in runningQueue and
                    // reported as queued.
                    val job = lifecycleScope.async(
                        Dispatchers.Default + SupervisorJob(),
                        CoroutineStart.LAZY
                    ) {
                        // A failed start gives a null result that is still reported as complete.
                        val result = runCatching { shareData.start() }.getOrNull()
                        runCatching {
                            // A closed channel makes the send throw, and runCatching drops the
                            // error.
                            cChannel?.send(
                                TaskShareMsgCompleteTask(task, result)
                            )
                        }
                    }
                    val runningTask = RunningShareDataTask(targetTask, shareInitiator, shareData, job)
                    runningQueue.add(runningTask)
                    // The started report goes out before the job starts.
                    reportStatus(DataShareMessage.MSG_QUEUE, task)
                    job.start()
                }
            }
        }
    }


    // A missing entry is only logged.
    private fun removeCompleteTaskFromRunningQueue(task: ShareDataTask) {
        val fromRunningQueue = runningQueue.firstOrNull { it.task.taskSerial == task.taskSerial }
        if (fromRunningQueue == null) {
            Timber.tag(TAG).e("unable to find task ${task.taskSerial}")
            return
        }
        runningQueue.remove(fromRunningQueue)
    }

    // Cancels without waiting and leaves runningQueue unchanged; it runs as the loop ends.
    private fun cancelRunningTask() {
        runningQueue.forEach { runningTask ->
            runningTask.taskJob.cancel()
        }

    }

    // Removes the entry before waiting so the slot is free; any exception from the join is
    // dropped.
    private suspend fun cancelAndJoinTask(task: ShareDataTask) {
        val runningTask = runningQueue.firstOrNull { it.task.taskSerial == task.taskSerial }
        if (runningTask == null) {
            Timber.tag(TAG).e("unable to find task ${task.taskSerial}")
        } else {
            runningQueue.remove(runningTask)
            runCatching {
                runningTask.taskJob.cancelAndJoin()
            }

        }
    }

    // Clearing the field first makes later start and cancel calls return false. Closing the
    // channel ends the loop, whose onCompletion cancels the launched jobs.
    fun release() {
        cChannel?.let {
            cChannel = null
            it.close()
        }
    }

}
