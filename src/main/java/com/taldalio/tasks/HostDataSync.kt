/*
 * Receives batches of files from a network peer and runs the receiving tasks one queue at a time
 * on a single control coroutine. HostDataSync sends every public request as a TaskMsg over a
 * channel. One loop reads that channel and changes queue and runningQueue. It starts
 * DataSyncRecord jobs up to the configured limit and reports queue, completion, cancel and idle
 * events to the registered messengers. The top-level functions carry out the transfer: startTask
 * reads a length-prefixed MessagePack file count and acknowledges it, then download and
 * receivingFile read each file header, answer it and stream the bytes into a temp file. init must
 * run before tasks can be queued, and config must run before the first task, because
 * runningQueueIsFull reads the lateinit dataSyncMode.
 */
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
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.e
import com.taldalio.common.i
import com.taldalio.common.w
import com.taldalio.fshelper.MsgFileInfoType
import com.taldalio.fshelper.StorageHelper
import com.taldalio.nsdtool.AsyncSocketChannelNetIo
import com.taldalio.nsdtool.NetIo
import com.taldalio.nsdtool.readBuffer
import com.taldalio.nsdtool.readInt
import com.taldalio.nsdtool.writeBuffer
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardOpenOption
import java.nio.file.attribute.PosixFilePermission
import java.nio.file.attribute.PosixFilePermissions
import java.util.EnumSet
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.msgpack.core.MessageFormat
import org.msgpack.core.MessagePack

/**
 * Owns the receiving queue for one storage configuration; every change to queue, runningQueue and
 * idleTimer happens inside handleMessage on the control loop, so those lists carry no lock.
 */
class HostDataSync(
    private val context: Context,
    private val lifecycleScope: CoroutineScope
) {

    companion object {
        private const val TAG = "host-data-sync"

        /**
         * The completion cause is ignored; the handler only logs when the loop ends normally,
         * fails or is cancelled.
         */
        private fun onControlJobCompleted(cause: Throwable?) {
            Timber.tag(TAG)
            Timber.d("control job completion")
        }
    }

    private lateinit var storeFileHelper: StoreFileHelper
    private lateinit var dataSyncMode: DataSyncMode

    /**
     * Holds every accepted task that has not completed or been cancelled, including running ones,
     * so a running task is listed both here and in runningQueue.
     */
    private val queue = mutableListOf<DataPair>()
    private val runningQueue = mutableListOf<RunningSyncDataTask>()

    /**
     * Lock object for messengerPool, which loadMessenger touches from caller threads while the
     * control loop iterates it.
     */
    internal val messengerPoolObject = Any()
    internal val messengerPool = mutableListOf<Messenger>()

    /**
     * Null before init and after release; startReceivingTask and cancelReceiving return false
     * while it is null.
     */
    private var cChannel: Channel<TaskMsg>? = null
    private var controlJob: Job? = null

    /**
     * Channel() is a rendezvous channel, so each trySendBlocking from a caller blocks that thread
     * until the loop takes the message.
     */
    private fun initControlLoop(): Channel<TaskMsg> {
        val channel = Channel<TaskMsg>()

        // the supervisor job detaches this coroutine from the scope's job
        @Suppress("OPT_IN_USAGE")
        lifecycleScope.launch(Dispatchers.Default + SupervisorJob()) {
            try {
                // The loop ends once the channel is closed by release and every pending message
                // has been handled.
                for (msg in channel) {
                    handleMessage(channel, msg)
                }
            } finally {
                // Runs on normal end and on cancellation alike, so task jobs do not outlive the
                // loop.
                cancelRunningTask()
            }
        }.also { controlJob = it }.invokeOnCompletion(::onControlJobCompleted)

        return channel
    }

    fun init() {
        cChannel = initControlLoop()
    }

    /**
     * Messengers are compared with equals; a second registration of the same one is only logged.
     */
    fun loadMessenger(messenger: Messenger) {
        synchronized(messengerPoolObject) {
            if (!messengerPool.contains(messenger)) {
                messengerPool.add(messenger)
            } else {
                Timber.tag(TAG)
                Timber.e("dup messenger")
            }
        }
    }

    /**
     * The sync mode and the StoreFileHelper are both set only by the first call; the storage
     * message is still sent on every call so messengers get a fresh ready signal.
     */
    fun config(dirName: String, authority: String, syncMode: DataSyncMode) {
        setDataSyncMode(syncMode)

        if (::storeFileHelper.isInitialized) {
            Timber.tag(TAG)
            Timber.e("Reconfiguration Unimplemented")
        } else {
            storeFileHelper = StoreFileHelper(context, lifecycleScope)
            storeFileHelper.init(dirName, authority)
        }

        // Ignored when init has not run; otherwise blocks until the loop receives it.
        cChannel?.trySendBlocking(TaskMsgInitStorage(dirName, authority, syncMode))
    }

    /**
     * The first mode wins: a later mode with a different max is only logged, and one with the same
     * max is silently dropped.
     */
    private fun setDataSyncMode(syncMode: DataSyncMode) {
        if (::dataSyncMode.isInitialized) {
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

    /**
     * Captures the loop job before clearing the channel, then does the waiting work on a separate
     * coroutine so the caller does not block.
     */
    fun release() {
        val loopJob = controlJob
        cChannel?.let {
            cChannel = null
            it.close()
        }

        // the supervisor job detaches this coroutine from the scope's job
        @Suppress("OPT_IN_USAGE")
        lifecycleScope.launch(Dispatchers.Default + SupervisorJob()) {
            // Joining first means the loop no longer touches runningQueue while the jobs are
            // cancelled here.
            loopJob?.join()
            for (task in runningQueue) {
                task.taskJob.cancel()
            }

            if (::storeFileHelper.isInitialized) storeFileHelper.release()
        }
    }

    /**
     * Returns true once the control loop has received the queue message, and false before init,
     * after release or if the channel refuses it.
     */
    fun startReceivingTask(receivingTask: ReceivingTask, messenger: Messenger?): Boolean {
        val channel = cChannel ?: return false
        val add = TaskMsgQueueTask(DataPair(receivingTask, messenger))
        val result = channel.trySendBlocking(add)
        return result.isSuccess
    }

    /**
     * Also reached from inside a running task through the onCancelDownload callback wired in
     * startTask.
     */
    fun cancelReceiving(serial: Int): Boolean {
        val channel = cChannel ?: return false
        val result = channel.trySendBlocking(TaskMsgCancelTask(serial))
        return result.isSuccess
    }

    // called only from the control loop
    private suspend fun handleMessage(channel: Channel<TaskMsg>, msg: TaskMsg) {
        when (msg) {
            // the scope message of the channel-flow control loop; this loop reads a plain channel
            is TaskMsgScope -> Unit

            is TaskMsgInitStorage -> {
                // Pings every messenger with MSG_READY; one whose send throws is dropped from the
                // pool. Sent messages are left to the receiver and only unsent ones are recycled.
                synchronized(messengerPoolObject) {
                    // drop every messenger that can no longer be reached
                    val iterator = messengerPool.iterator()
                    while (iterator.hasNext()) {
                        val messenger = iterator.next()
                        val init = Message.obtain()
                        init.what = DataSyncMessage.MSG_READY
                        val result = kotlin.runCatching { messenger.send(init) }
                        if (result.isFailure) {
                            iterator.remove()
                            init.recycle()
                        }
                    }
                }
            }

            is TaskMsgQueueTask -> {
                // A task that does not fit waits in queue until fillNext picks it after a
                // completion or cancel.
                queue.add(msg.task)
                cancelIdleTimer()
                reportStatus(DataSyncMessage.MSG_QUEUE, msg.task)
                if (!runningQueueIsFull()) {
                    startTask(channel, msg.task)
                }
            }

            is TaskMsgCompleteTask -> {
                // A completion for a task that is no longer queued, for example one cancelled
                // earlier, is dropped without a report.
                if (queue.remove(msg.task).not()) {
                    Timber.tag(TAG)
                    Timber.w("cancelled?")
                    return
                }

                // we should remove the completed task from the running queue
                val serial = msg.task.task.taskSerial
                // Tasks are matched by serial, not by DataPair identity.
                val index = runningQueue.indexOfFirst { it.task.taskSerial == serial }
                val completed = runningQueue.getOrNull(index) ?: return
                runningQueue.removeAt(index)
                // waits for the task job to finish
                completed.taskJob.join()
                reportStatus(DataSyncMessage.MSG_COMPLETE, msg.task, msg.taskResult)

                fillNext(channel)
            }

            is TaskMsgIdle -> {
                // Reported only if nothing was queued during the three-second delay.
                if (queue.isEmpty() && runningQueue.isEmpty()) {
                    reportStatus(DataSyncMessage.MSG_IDLE)
                }
            }

            is TaskMsgCancelTask -> {
                Timber.tag(TAG)
                Timber.d("cancel task, ${msg.serial}")
                // An unknown serial is ignored. A running task's job is cancelled and awaited
                // before MSG_CANCEL goes out.
                val task = queue.find { it.task.taskSerial == msg.serial } ?: return
                val running = runningQueue.find { it.task.taskSerial == msg.serial }

                queue.remove(task)
                if (running != null) {
                    runningQueue.remove(running)
                    running.taskJob.cancelAndJoin()
                }
                reportStatus(DataSyncMessage.MSG_CANCEL, task)

                fillNext(channel)
            }
        }
    }

    /**
     * Picks the oldest queued task that is not already running. When none is left and nothing
     * runs, it arms the idle timer.
     */
    private suspend fun fillNext(channel: Channel<TaskMsg>) {
        if (runningQueueIsFull()) return

        val next = queue.find { pair ->
            runningQueue.any { task -> task.task.taskSerial == pair.task.taskSerial }.not()
        }

        if (next != null) {
            startTask(channel, next)
        } else if (runningQueue.isEmpty()) {
            startIdleTimer()
        }
    }

    /**
     * After three seconds the timer sends TaskMsgIdle through whatever channel is current; a send
     * after release fails and is swallowed by runCatching.
     */
    private suspend fun startIdleTimer() {
        cancelIdleTimer()
        idleTimer = lifecycleScope.launch(Dispatchers.Default + SupervisorJob()) {
            delay(3.seconds)
            if (isActive.not()) {
                return@launch
            }
            runCatching {
                cChannel?.send(TaskMsgIdle(Date().time))
            }
        }
    }

    /**
     * Clears the field before joining so a nested call sees no timer.
     */
    private suspend fun cancelIdleTimer() {
        idleTimer?.let {
            idleTimer = null
            it.cancelAndJoin()
        }
    }

    private var idleTimer: Job? = null

    /**
     * Builds the record with callbacks back into this class. The job is created LAZY and started
     * only after it is in runningQueue, so its completion message can always find its entry.
     */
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
            // An exception from start becomes a null result instead of failing the job.
            val taskResult = runCatching {
                syncRecord.start()
            }.getOrNull()
            // Sending fails once the channel is closed by release; that failure is only logged.
            runCatching {
                channel.send(TaskMsgCompleteTask(nextTask, taskResult))
            }.onFailure { e ->
                Timber.tag(TAG)
                Timber.e(e, "complete task")
            }
        }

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
            DataSyncMessage.MSG_IDLE -> {
                bubble = Message.obtain()
                bubble.what = DataSyncMessage.MSG_IDLE
            }

            DataSyncMessage.MSG_COMPLETE -> {
                bubble = Message.obtain()
                bubble.what = DataSyncMessage.MSG_COMPLETE
                bubble.arg1 = task?.task?.taskSerial ?: 0
                // Stored under a fixed bundle key; a null result is put as null.
                bubble.data.putParcelable("com.taldalio.tasks.keys.BUNDLE_KEY_RESULT", result)
            }

            DataSyncMessage.MSG_QUEUE -> {
                bubble = Message.obtain()
                bubble.what = DataSyncMessage.MSG_QUEUE
                bubble.arg1 = task?.task?.taskSerial ?: 0
            }

            DataSyncMessage.MSG_CANCEL -> {
                bubble = Message.obtain()
                bubble.what = DataSyncMessage.MSG_CANCEL
                bubble.arg1 = task?.task?.taskSerial ?: 0
            }

            else -> return
        }

        // Each messenger gets its own obtained copy, and the original is recycled after the loop.
        if (task == null) {
            synchronized(messengerPoolObject) {
                for (messenger in messengerPool) {
                    val copy = Message.obtain(bubble)
                    if (kotlin.runCatching { messenger.send(copy) }.isFailure) copy.recycle()
                }
            }
            bubble.recycle()
            return
        }

        // The message is recycled only when the send throws.
        val result = task?.messenger?.let { messenger ->
            kotlin.runCatching {
                messenger.send(bubble)
            }
        }
        if (result?.isFailure == true) {
            bubble.recycle()
        }
    }

    /**
     * Cancels without waiting and leaves the list untouched; the loop is ending when this runs.
     */
    private fun cancelRunningTask() {
        for (task in runningQueue) {
            task.taskJob.cancel()
        }
    }
}

// same JVM signature as Messenger.reportProgress below, which shares this file's class
@JvmName("reportProgressTo")
internal fun reportProgress(messenger: Messenger, progress: ReceivingProgress) {
    messenger.reportProgress(progress)
}

/**
 * File-level tag, separate from the companion's TAG inside HostDataSync.
 */
private const val TAG="data-sync"
/**
 * 2.0 × 1024 × 1024 × 1024 = 2,147,483,648 bytes that must stay free besides each incoming file.
 */
private const val RESERVED_SPACE = (2.0 * 1024 * 1024 * 1024).toLong()

/**
 * Handles count files in order: reads a length, reads that many bytes as the header, replies with
 * one response code byte, receives the body and then reports progress. Any exception stops the
 * remaining files.
 */
private suspend fun download(
    context: Context,
    io : NetIo,
    serial: Int,
    count: Int,
    dirName: String,
    workPath: Path,
    onUpdateProgress: (progress: ReceivingProgress) -> Unit = {},
    onDownloaded: suspend (msgFileInfo: MsgFileInfo, uri: Uri?) -> Unit = { _, _ -> },
    onCancelDownload: (serial: Int) -> Unit = {},
) {
    var index = 0
    for (idx in 0 until count) {
        // receive message pack
        val lenHeader = io.readInt(7.seconds)
        val msgBuffer = io.readBuffer(lenHeader,7.seconds)
        // flip sets the limit to the bytes filled so far and rewinds, so the unpacker reads only
        // the header.
        msgBuffer.flip()

        //read header - extract file info
        val msgFileInfo = extractFileInfo(context,msgBuffer)

        // Queried per file, so space used by earlier files in the batch is counted.
        val availSpace = StorageHelper.availableSpace(context, dirName)
        val response =
            when (msgFileInfo.type)
            {
                MsgFileInfoType.File -> {
                    // With free space of 3 GiB, a 1 GiB file gives 1 + 2 = 3, not above 3, so Ok.
                    // With 2.5 GiB free it gives DiskFull. Directories and other types are always
                    // Ok.
                    if (msgFileInfo.size + RESERVED_SPACE > availSpace)
                    {
                        w(Tags.Task, "require ${msgFileInfo.size}, available $availSpace (2G reserved)")
                        MsgFileInfoResponse.DiskFull

                    }else{
                        MsgFileInfoResponse.Ok
                    }
                }
                else -> MsgFileInfoResponse.Ok
            }

        // The reply is the single code byte of the chosen response.
        val bufRP = ByteBuffer.wrap(byteArrayOf(response.code))
        io.writeBuffer(bufRP,7.seconds)

        //receiving file
        receivingFile(
            msgFileInfo,
            workPath,
            io,
            serial,
            onDownloaded,
            onCancelDownload,
        )

        // report progress
        index++
        val progress = ReceivingProgress(serial, count, index)
        // Counts finished files from 1, so after the third of five files the report is (serial, 5,
        // 3).
        onUpdateProgress(progress)
    }
}

/**
 * Walks every top-level value. A fixarray takes its first element as the count, positive fixints
 * are logged, and anything else is skipped. A later array overrides an earlier count, and any
 * parse error yields 0.
 */
private suspend fun extractFileCount(messageBuffer: ByteBuffer):Int {
    val msgUnpacker = MessagePack.newDefaultUnpacker(messageBuffer)

    return msgUnpacker.use { msgUnpacker ->
        withContext(Dispatchers.IO) {
            runCatching {
                var fileCount = 0
                while (msgUnpacker.hasNext()) {
                    when (val format = msgUnpacker.nextFormat) {
                        MessageFormat.POSFIXINT -> {
                            val value = msgUnpacker.unpackInt()
                            d(Tags.Task, "unexpected next format $format, $value")
                        }
                        MessageFormat.FIXARRAY -> {
                            msgUnpacker.unpackArrayHeader()
                            // fails when no element follows the header
                            msgUnpacker.nextFormat
                            // Elements after the first are then read by the outer loop as
                            // top-level values.
                            fileCount = msgUnpacker.unpackInt()
                        }
                        else -> {
                            d(Tags.Task, "unexpected next format $format")
                            msgUnpacker.skipValue()
                        }
                    }
                }
                fileCount
            }
        }.onFailure {
            d(Tags.Task, "file count, ${it.message}")
        }.getOrDefault(0)
    }
}

/**
 * Expects an array of name string, size long and type int, in that order. A parse failure is
 * rethrown by getOrThrow and ends the download loop.
 */
private suspend fun extractFileInfo(context: Context,messageBuffer: ByteBuffer):MsgFileInfo {

    val msgUnpacker = MessagePack.newDefaultUnpacker(messageBuffer)

    return msgUnpacker.use { msgUnpacker ->
        withContext(Dispatchers.IO)
        {
            runCatching {
                //skip array header
                msgUnpacker.unpackArrayHeader()

                val name = msgUnpacker.unpackString()

                //抓出空的檔名
                if (name.split("\\").size>1) {

                    val s=name.split("\\").last()
                    val fname=s.split(".")[0]

                    if (fname=="") {
                        val emptyNameFile=name.split("\\").last()
                        d(Tags.Task,"emptyNameFile = $emptyNameFile")
                        Handler(Looper.getMainLooper()).post {
                            val toast = Toast.makeText(context,context.getString(R.string.emptyNameFile,emptyNameFile),Toast.LENGTH_SHORT)
                            toast.show()
                        }
                    }
                }

                // Read after the name, so a missing or mistyped size throws and the file is
                // rejected.
                val size = msgUnpacker.unpackLong()
                val intType = msgUnpacker.unpackInt()

                MsgFileInfo(
                    name,
                    size,
                    MsgFileInfoType.parse(intType)
                )
            }
        }
    }.getOrThrow()
}

/**
 * Directory entries go straight to onDownloaded with a null uri, and other non-file types return
 * without reading any bytes. Files are read in full into an owner-only temp file, checked by
 * length, acknowledged and handed over, and the temp file is deleted after onDownloaded returns,
 * so the callback must finish with the file before it returns.
 */
private suspend fun receivingFile(
    msgFileInfo: MsgFileInfo,
    workPath: Path,
    io: NetIo,
    serial: Int,
    onDownloaded: suspend (fileInfo: MsgFileInfo, uri: Uri?) -> Unit = {_,_->},
    onCancelDownload: (dlSerial: Int) -> Unit = {},
) {

    //receiving contents
    when (msgFileInfo.type) {
        MsgFileInfoType.File -> {}
        MsgFileInfoType.Directory -> {
            onDownloaded(msgFileInfo,null)
            return
        }
        else -> {
            return
        }
    }

    // The temp file lives in the batch's work path created by startTask.
    val tmpPath = StorageHelper.createTempFile(workPath)
    // setup temp file with write only
    val fCh = withContext(Dispatchers.IO)
    {
        runCatching {
            FileChannel.open(
                tmpPath,
                setOf(StandardOpenOption.CREATE, StandardOpenOption.WRITE),
                PosixFilePermissions.asFileAttribute(
                    EnumSet.of(
                        PosixFilePermission.OWNER_READ,
                        PosixFilePermission.OWNER_WRITE,
                    )
                )
            )
        }
    }.onFailure {
        d(Tags.Task, it, "write file")
    }.getOrThrow()

    // Throws ClassCastException when the NetIo is any other implementation.
    val ch = io as AsyncSocketChannelNetIo
    val result = runCatching {
        fCh.use { fc ->
            var totalReading: Int
            var received = 0L

            // setup read buffer with 8M bytes
            val bufferSize = 8 * 1024 * 1024
            val buffer = ByteBuffer.wrap(ByteArray(bufferSize))

            var remaining = msgFileInfo.size
            do {
                // For a 5,000,000-byte remainder the limit is 5,000,000; larger remainders use the
                // full capacity. A read may return fewer bytes, and remaining drops only by what
                // was read.
                totalReading = if (remaining >= buffer.capacity()) {
                    buffer.capacity()
                } else {
                    remaining.toInt()
                }
                //Set position of the buffer
                buffer.position(0)
                //Modify limit the number of read bytes
                buffer.limit(totalReading)

                //fill the buffer from the SocketChannel
                val readResult = runCatching {
                    // Each read gets seven seconds; a timeout is logged and rethrown to the outer
                    // runCatching.
                    withTimeout(7.seconds) {
                        ch.read(buffer)
                    }
                }
                readResult.onFailure {
                    Timber.tag(TAG)
                    Timber.e(it, "receiving, $received")
                    throw it
                }
                // End of stream stops early, and the size check below then treats the file as
                // incomplete.
                if(readResult.getOrThrow() == -1){
                    e(Tags.Task, "eof")
                    break;
                }

                buffer.flip()
                remaining -= buffer.remaining()
                received += buffer.remaining()

                // FileChannel.write may write only part of the buffer, so it repeats until the
                // buffer is drained.
                while (buffer.hasRemaining()) {
                    withContext(Dispatchers.IO) {
                        fc.write(buffer)
                    }
                }
            } while (remaining > 0)
        }
    }
    // On failure the socket is closed, but the outcome is still decided by the length check below.
    result.onFailure {
        Timber.tag(TAG)
        Timber.e("receiving fail")
        ch.close()
    }

    // For a 10-byte file with 6 bytes written, the sizes differ and the task is cancelled through
    // onCancelDownload instead of acknowledged.
    if (msgFileInfo.size != tmpPath.toFile().length()) {
        onCancelDownload(serial)
    } else {
        //send received in progress byte
        val okBuf = ByteBuffer.wrap(TransferResponse.Ok.value)
        io.writeBuffer(okBuf, 7.seconds)

        //notify file is downloaded
        val uri = Uri.fromFile(tmpPath.toFile())
        onDownloaded(msgFileInfo,uri)
    }

    // Deletion errors are ignored.
    withContext(Dispatchers.IO) {
        runCatching {
            Files.deleteIfExists(tmpPath)
        }
    }
}

/**
 * Sends the progress as a parcelable under a fixed key; a failed send is swallowed.
 */
fun Messenger.reportProgress(progress: ReceivingProgress){
    val msg: android.os.Message = android.os.Message.obtain()
    msg.what = DataSyncMessage.MSG_PROGRESS
    msg.data.putParcelable("com.taldalio.keys.BUNDLE_KEY_PROGRESS", progress)
    runCatching { send(msg) }
}

/**
 * Reads and acknowledges the file count, creates a work directory and reports 0 progress, then
 * downloads. Returns false after a normal batch and true only when the count is 0.
 */
suspend fun startTask(
    context: Context,
    io: NetIo,
    serial: Int,
    dirName: String,
    onUpdateProgress: (progress: ReceivingProgress) -> Unit = {},
    onDownloaded: suspend (msgFileInfo: MsgFileInfo, uri: Uri?) -> Unit = { _, _ -> },
    onCancelDownload: (dlSerial: Int) -> Unit = {},
): Boolean {

    //receive file count
    val lenHdr = io.readInt(7.seconds)
    val msgBuffer = io.readBuffer(lenHdr,7.seconds)

    // Same flip as in download: only the received header bytes become readable.
    msgBuffer.flip()
    val fileCount = extractFileCount(msgBuffer)
    i(Tags.Task, "fileCount = $fileCount")

    //send received in progress byte
    val okBuf = ByteBuffer.wrap(TransferResponse.Ok.value)
    // Sent before any file header is read, whatever count was parsed.
    io.writeBuffer(okBuf,7.seconds)

    //create temporary working dir
    val workPath =
        StorageHelper.createWorkPath(StorageHelper.cacheDir(context.applicationContext))

    // Gives the messenger the total before any file arrives.
    onUpdateProgress(ReceivingProgress(serial, fileCount, 0))

    val startTime = Date().time
    val transfer = 0L


    if (fileCount != 0) {

        download(
            context,
            io,
            serial,
            fileCount,
            dirName,
            workPath,
            onUpdateProgress,
            onDownloaded,
            onCancelDownload,
        )


    }else {
        // With a zero count the peer gets InternalError. The UnexpectedType entry makes
        // receivingFile return without reading.
        val msgFileInfo = MsgFileInfo(
            "-unexpected file info-",
            0,
            MsgFileInfoType.UnexpectedType,
        )
        val resRP = MsgFileInfoResponse.InternalError
        val bufRP = ByteBuffer.wrap(byteArrayOf(resRP.code))
        io.writeBuffer(bufRP, 7.seconds)

        receivingFile(
            msgFileInfo,
            workPath,
            io,
            serial,
        )

        return true
    }

    // Elapsed wall-clock milliseconds for the whole batch, logged with the count.
    val duration = Date().time - startTime
    d(
        Tags.TaskStatI,
        "$fileCount files, $duration ms, $transfer")
    return false;
}
