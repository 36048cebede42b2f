package com.taldalio.tasks

import android.content.Context
import android.net.Uri
import android.os.Message
import android.os.Messenger
import timber.log.Timber
import com.taldalio.fshelper.MsgFileInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import java.util.Date
import kotlin.time.Duration.Companion.seconds

class HostDataSync(
    private val context: Context,
    private val lifecycleScope: CoroutineScope
) {

    companion object {
        private const val TAG = "host-data-sync"

        private fun onControlJobCompleted(cause: Throwable?) {
            Timber.tag(TAG)
            Timber.d("control job completion")
        }
    }

    private lateinit var storeFileHelper: StoreFileHelper
    private lateinit var dataSyncMode: DataSyncMode

    private val queue = mutableListOf<DataPair>()
    private val runningQueue = mutableListOf<RunningSyncDataTask>()

    internal val messengerPoolObject = Any()
    internal val messengerPool = mutableListOf<Messenger>()

    private var cChannel: Channel<TaskMsg>? = null

    private fun initControlLoop(): Channel<TaskMsg> {
        val channel = Channel<TaskMsg>()

        // the supervisor job detaches this coroutine from the scope's job
        @Suppress("OPT_IN_USAGE")
        lifecycleScope.launch(Dispatchers.Default + SupervisorJob()) {
            try {
                for (msg in channel) {
                    handleMessage(channel, msg)
                }
            } finally {
                // When the channel is closed or the loop is cancelled, every task still running is
                // cancelled.
                cancelRunningTask()
            }
        }.invokeOnCompletion(::onControlJobCompleted)

        return channel
    }

    fun init() {
        cChannel = initControlLoop()
    }

    fun loadMessenger(messenger: Messenger) {
        synchronized(messengerPoolObject) {
            // A messenger already in the pool is logged and not added again.
            if (!messengerPool.contains(messenger)) {
                messengerPool.add(messenger)
            } else {
                Timber.tag(TAG)
                Timber.e("dup messenger")
            }
        }
    }

    fun config(dirName: String, authority: String, syncMode: DataSyncMode) {
        setDataSyncMode(syncMode)

        // A second config keeps the first helper, so only the first dirName and authority take
        // effect.
        if (::storeFileHelper.isInitialized) {
            Timber.tag(TAG)
            Timber.e("Reconfiguration Unimplemented")
        } else {
            storeFileHelper = StoreFileHelper(context, lifecycleScope)
            storeFileHelper.init(dirName, authority)
        }

        cChannel?.trySendBlocking(TaskMsgInitStorage(dirName, authority, syncMode))
    }

    private fun setDataSyncMode(syncMode: DataSyncMode) {
        if (::dataSyncMode.isInitialized) {
            // Only max is compared. On a conflict the first mode stays in force and the conflict
            // is logged.
            if (syncMode.max != dataSyncMode.max) {
                Timber.tag(TAG)
                Timber.e("data sync mode conflict, current mode is ${dataSyncMode.description}")
            }
        } else {
            dataSyncMode = syncMode
            Timber.tag(TAG)
            Timber.i("data sync mode: ${dataSyncMode.description}")
        }
    }

    fun release() {
        cChannel?.let {
            // The field is cleared before closing, so later start or cancel calls return false
            // instead of sending to a closed channel.
            cChannel = null
            it.close()
        }

        // the supervisor job detaches this coroutine from the scope's job
        @Suppress("OPT_IN_USAGE")
        lifecycleScope.launch(Dispatchers.Default + SupervisorJob()) {
            for (task in runningQueue) {
                task.taskJob.cancel()
            }

            storeFileHelper.release()
        }
    }

    fun startReceivingTask(receivingTask: ReceivingTask, messenger: Messenger?): Boolean {
        val channel = cChannel ?: return false
        val add = TaskMsgQueueTask(DataPair(receivingTask, messenger))
        // The channel is unbuffered, so this blocks the calling thread until the control loop
        // takes the message. It fails once the channel is closed.
        val result = channel.trySendBlocking(add)
        return result.isSuccess
    }

    fun cancelReceiving(serial: Int): Boolean {
        val channel = cChannel ?: return false
        val result = channel.trySendBlocking(TaskMsgCancelTask(serial))
        return result.isSuccess
    }

    // called only from the control loop
    private suspend fun handleMessage(channel: Channel<TaskMsg>, msg: TaskMsg) {
        when (msg) {
            is TaskMsgInitStorage -> {
                synchronized(messengerPoolObject) {
                    // drop every messenger that can no longer be reached
                    val iterator = messengerPool.iterator()
                    while (iterator.hasNext()) {
                        val messenger = iterator.next()
                        val init = Message.obtain()
                        init.what = 10
                        // A messenger that cannot be sent to is dropped from the pool. The message
                        // is recycled only when the send fails.
                        val result = kotlin.runCatching { messenger.send(init) }
                        if (result.isFailure) {
                            iterator.remove()
                            init.recycle()
                        }
                    }
                }
            }

            is TaskMsgQueueTask -> {
                queue.add(msg.task)
                cancelIdleTimer()
                reportStatus(2, msg.task)
                if (!runningQueueIsFull()) {
                    startTask(channel, msg.task)
                }
            }

            is TaskMsgCompleteTask -> {
                // A completion for a pair no longer in queue was already removed by a cancel. It
                // is ignored, and no next task is started here.
                if (queue.remove(msg.task).not()) {
                    Timber.tag(TAG)
                    Timber.w("cancelled?")
                    return
                }

                // we should remove the completed task from the running queue
                val serial = msg.task.task.taskSerial
                val index = runningQueue.indexOfFirst { it.task.taskSerial == serial }
                val completed = runningQueue.getOrNull(index) ?: return
                runningQueue.removeAt(index)
                // waits for the task job to finish
                completed.taskJob.join()
                reportStatus(1, msg.task, msg.taskResult)

                fillNext(channel)
            }

            is TaskMsgIdle -> {
                // Idle is reported only if no task arrived while the timer was waiting.
                if (queue.isEmpty() && runningQueue.isEmpty()) {
                    reportStatus(-2)
                }
            }

            is TaskMsgCancelTask -> {
                Timber.tag(TAG)
                Timber.d("cancel task, ${msg.serial}")
                // A serial that is not queued is ignored without trying to start another task.
                val task = queue.find { it.task.taskSerial == msg.serial } ?: return
                val running = runningQueue.find { it.task.taskSerial == msg.serial }

                if (running != null) {
                    queue.remove(task)
                    runningQueue.remove(running)
                    running.taskJob.cancelAndJoin()

                    reportStatus(4, task)
                }

                fillNext(channel)
            }
        }
    }

    private suspend fun fillNext(channel: Channel<TaskMsg>) {
        if (runningQueueIsFull()) return

        // The oldest queued pair that is not already running starts next, so tasks start in the
        // order they were queued.
        val next = queue.find { pair ->
            runningQueue.any { task -> task.task.taskSerial == pair.task.taskSerial }.not()
        }

        if (next != null) {
            startTask(channel, next)
        } else if (runningQueue.isEmpty()) {
            startIdleTimer()
        }
    }

    private suspend fun startIdleTimer() {
        // Restarting cancels any pending timer, so idle is reported 3 seconds after the last time
        // the queue drained.
        cancelIdleTimer()
        idleTimer = lifecycleScope.launch(Dispatchers.Default + SupervisorJob()) {
            delay(3.seconds)
            if (isActive.not()) {
                return@launch
            }
            runCatching {
                // The send goes through the current field, so nothing is sent after release, and a
                // send to a closed channel is swallowed.
                cChannel?.send(TaskMsgIdle(Date().time))
            }
        }
    }

    private suspend fun cancelIdleTimer() {
        idleTimer?.let {
            idleTimer = null
            it.cancelAndJoin()
        }
    }

    private var idleTimer: Job? = null

    private fun startTask(channel: Channel<TaskMsg>, nextTask: DataPair) {
        val syncRecord = DataSyncRecord(
            context = context,
            scope = lifecycleScope,
            receivingTask = nextTask.task,
            onUpdateProgress = { progress -> nextTask.messenger?.let { reportProgress(it, progress) } },
            onDownloaded = { info: MsgFileInfo, uri: Uri? -> storeFileHelper.postProcess(info, uri) },
            onCancelDownload = { serial -> cancelReceiving(serial) },
        )

        // the supervisor job detaches this coroutine from the scope's job
        @Suppress("OPT_IN_USAGE")
        val taskJob = lifecycleScope.async(Dispatchers.Default + SupervisorJob(), CoroutineStart.LAZY) {
            // A failed start gives a null result, but completion is still sent so the task leaves
            // both queues and its slot is refilled.
            val taskResult = runCatching {
                syncRecord.start()
            }.getOrNull()
            runCatching {
                channel.send(TaskMsgCompleteTask(nextTask, taskResult))
            }.onFailure { e ->
                Timber.tag(TAG)
                Timber.e(e, "complete task")
            }
        }

        // The job is created lazily and only started after it is added to runningQueue, so
        // syncRecord never runs before its entry exists there.
        val sync = RunningSyncDataTask(taskJob, nextTask.task, syncRecord)
        runningQueue.add(sync)
        taskJob.start()
    }

    // these functions should be called only synchronously in the control scope
    private fun runningQueueIsFull(): Boolean = dataSyncMode.max != 0 && when (dataSyncMode.max) {
        1 -> runningQueue.isNotEmpty()
        else -> runningQueue.size >= dataSyncMode.max
    }

    // -2: idle, 1: task left with its result, 2: task joined the queue, 4: task cancelled
    private fun reportStatus(msg: Int, task: DataPair? = null, result: TaskCompleteResult? = null) {
        val bubble: Message
        when (msg) {
            -2 -> {
                bubble = Message.obtain()
                bubble.what = -2
            }

            1 -> {
                bubble = Message.obtain()
                bubble.what = 1
                // The serial is 0 when no task is given.
                bubble.arg1 = task?.task?.taskSerial ?: 0
                bubble.data.putParcelable("com.taldalio.tasks.keys.BUNDLE_KEY_RESULT", result)
            }

            2 -> {
                bubble = Message.obtain()
                bubble.what = 2
                bubble.arg1 = task?.task?.taskSerial ?: 0
            }

            4 -> {
                bubble = Message.obtain()
                bubble.what = 4
                bubble.arg1 = task?.task?.taskSerial ?: 0
            }

            else -> return
        }

        val result = task?.messenger?.let { messenger ->
            kotlin.runCatching {
                messenger.send(bubble)
            }
        }
        if (result?.isFailure == true) {
            bubble.recycle()
        }
    }

    private fun cancelRunningTask() {
        for (task in runningQueue) {
            task.taskJob.cancel()
        }
    }
}

internal fun reportProgress(messenger: Messenger, progress: ReceivingProgress) {
    messenger.reportProgress(progress)
}
