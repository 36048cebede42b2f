/*
 * Runs a bound service that queues remote extend-monitor tasks and, for each task, connects to a
 * device, authenticates and receives a stream of frames. Requests reach a control loop as messages
 * on a channelFlow producer scope (cChannel), which must exist before any task can be queued;
 * onCreate sets it up and onDestroy closes it. Each task races a connection attempt to every
 * address, sends a MessagePack access-token handshake, reads the server's verdict and then reads
 * length-prefixed frames into a timestamp-ordered queue until cancelled or the socket fails. Task
 * progress and results go back to each caller's Messenger.
 */
package com.taldalio.tasks.pcExtendMonitor

import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import com.taldalio.commanddef.BleCommand
import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.toReadableIpString
import com.taldalio.devstub.GoModuleInfoOk
import com.taldalio.network.createInetSocketAddressList
import com.taldalio.nsdtool.NetHolder
import com.taldalio.nsdtool.NetIo
import com.taldalio.nsdtool.SocketChannelNetHolder
import com.taldalio.nsdtool.SocketNetHolder
import com.taldalio.nsdtool.SslSocketNetHolder
import com.taldalio.devstub.NetTypeSocketInitializer
import com.taldalio.nsdtool.ConnectionInfo
import com.taldalio.nsdtool.OpMode
import com.taldalio.nsdtool.SocketClass
import com.taldalio.nsdtool.customRelease
import com.taldalio.nsdtool.directConnect
import com.taldalio.nsdtool.readBuffer
import com.taldalio.nsdtool.readInt
import com.taldalio.nsdtool.writeBuffer
import com.taldalio.support.extractParcelableExtra
import com.taldalio.tasks.SockTaskExtendPcMonitor
import com.taldalio.tasks.CompleteInfo
import com.taldalio.tasks.OnConnectFail
import com.taldalio.tasks.TaskCompleteResult
import com.taldalio.tasks.TransferResponse
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.lastOrNull
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.transformWhile
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.msgpack.core.MessagePack
import timber.log.Timber
import java.net.InetSocketAddress
import java.net.SocketException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Date
import java.util.concurrent.CancellationException
import java.util.concurrent.PriorityBlockingQueue
import kotlin.time.Duration.Companion.seconds

class PcExtendMonitorService : LifecycleService() {
    /**
     * Producer side of the control loop; null before onCreate finishes and after onDestroy, and
     * every sender checks for null before sending.
     */
    internal var cChannel: ProducerScope<PcExtendMonitorMsg>? = null
    /**
     * Job of the running download loop, kept so stopReceiving can cancel it.
     */
    private var downloadJob: Job? = null

    private val binder = LocalBinder()
    /**
     * Completed by the control flow with its producer scope once collection starts, or with null
     * by onDestroy so a pending await can return.
     */
    private var channelDeferred: CompletableDeferred<ProducerScope<PcExtendMonitorMsg>?>? = null
    private var idleTimer: Job? = null
    private var controlJob: Job? = null
    /**
     * Tasks whose jobs have been started; each entry's resources are released after the control
     * loop ends in onDestroy.
     */
    internal val runningQueue = ArrayList<RunningPcExtendMonitor>()
    /**
     * Frames ordered by arrival timestamp so the oldest is taken first; 100 is only the starting
     * capacity, because the queue grows without bound.
     */
    private val frameQueue = PriorityBlockingQueue<TimedFrame>(100, compareBy { it.timestampUs })
    internal val queue = ArrayList<PcExtendMonitorPair>()
    /**
     * Runs the download loop; cancelling it in onDestroy stops any download still running.
     */
    private val serviceScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private lateinit var pcExtendMonitorMode: PcExtendMonitorMode

    /**
     * Most recent frame received, initially empty with timestamp 0.
     */
    private var timedFrame = TimedFrame(ByteArray(0), 0L)

    /**
     * Lets in-process clients get the service instance straight from the IBinder.
     */
    inner class LocalBinder : Binder() {
        fun getService(): PcExtendMonitorService {
            return this@PcExtendMonitorService
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        super.onBind(intent)

        // A missing bundle, mode, task or messenger ends the method early, but the binder is
        // returned on every path.
        val bundle =
            intent.extractParcelableExtra(
                "com.taldalio.tasks.EXTRA_KEY_BUNDLE",
                Bundle::class.java
            )
                ?: return binder

        val pcExtendMonitorMode =
            bundle.extractParcelableExtra(
                "com.taldalio.tasks.keys.BUNDLE_KEY_EXTEND_MONITOR_MODE",
                PcExtendMonitorMode::class.java
            )
                ?: return binder

        // The mode is sent before the task is read, so a bind that carries only a mode still sets
        // it; a send failure on a closed channel is swallowed.
        runCatching {
            cChannel?.trySendBlocking(PcExtendMonitorMsgInit(pcExtendMonitorMode = pcExtendMonitorMode))
        }

        val pcExtendMonitorTask =
            bundle.extractParcelableExtra(
                "com.taldalio.tasks.keys.BUNDLE_KEY_EXTEND_MONITOR_TASK",
                PcExtendMonitorTask::class.java
            )
                ?: return binder

        val messenger =
            bundle.extractParcelableExtra(
                "com.taldalio.tasks.keys.BUNDLE_KEY_MESSENGER",
                Messenger::class.java
            )
                ?: return binder

        // Queues the task; as with the mode message, a failure here does not stop the bind.
        runCatching {
            startExtendTask(pcExtendMonitorTask, messenger)
        }

        return binder
    }

    override fun onCreate() {
        super.onCreate()

        Timber.tag(TAG).d("onCreate")

        // 初始化
        cChannel = runBlocking {
            // Blocks the calling thread until the control flow's collector has started and handed
            // over its producer scope, so cChannel is ready before any onBind call.
            initControlLoop()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        Timber.tag(TAG).d("onDestroy")
        val loopJob = controlJob

        // Completing with null releases an await that is still pending; on an already completed
        // deferred this has no effect.
        channelDeferred?.also {
            channelDeferred = null
            it.complete(null)
        }

        // Closing the producer ends awaitClose in the control flow, so the control job finishes
        // its collect and completes.
        cChannel?.also {
            cChannel = null
            it.close()
        }

        // Resources are released only after the control loop has finished, so no message handler
        // can still be using them.
        lifecycleScope.launch(context = Dispatchers.Default + SupervisorJob()) {
            loopJob?.join()
            for (task in runningQueue) {
                task.taskResource.release()
            }
        }

        serviceScope.cancel()
    }

    /**
     * Returns false when the control channel is gone or closed; any other send result counts as
     * success, and trySendBlocking may block the caller while the channel is full.
     */
    fun startExtendTask(pcExtendMonitorTask: PcExtendMonitorTask, messenger: Messenger?): Boolean {
        val cChannel = cChannel ?: return false
        val result = cChannel.trySendBlocking(
            PcExtendMonitorMsgQueueTask(
                PcExtendMonitorPair(pcExtendMonitorTask, messenger)
            )
        )
        return !result.isClosed
    }

    internal fun startTask(
        scope: ProducerScope<PcExtendMonitorMsg>,
        nextTask: PcExtendMonitorPair,
        cScope: CoroutineScope
    ) {
        val taskResource = PcExtendMonitorTaskResource(
            netIo = null,
            connectJob = null,
            taskJob = null,
            deferred = CompletableDeferred()
        )

        // Created lazily so the entry is in runningQueue before launchTask can run; an eager start
        // could send the completion message before the task is listed.
        val taskJob = cScope.launch(start = CoroutineStart.LAZY) {
            val result = launchTask(nextTask.task, taskResource)
            val msg = PcExtendMonitorMsgCompleteTask(task = nextTask, taskResult = result)
            // Hands the result (possibly null) back to the control loop as a completion message
            // for this pair.
            scope.send(msg)
        }

        val pcExtendMonitor = RunningPcExtendMonitor(
            taskJob = taskJob,
            task = nextTask.task,
            taskResource = taskResource
        )

        runningQueue.add(pcExtendMonitor)

        taskJob.start()
    }

    private suspend fun launchTask(
        pcExtendMonitorTask: PcExtendMonitorTask,
        pcExtendMonitorTaskResource: PcExtendMonitorTaskResource
    ): TaskCompleteResult? {
        SockTaskExtendPcMonitor(pcExtendMonitorTask.taskSerial, this) {}
        // Runs the connection and protocol for this task and returns its result, or null if no
        // final result was produced.
        return runTask(
            connectKey = pcExtendMonitorTask.connectKey,
            moduleInfo = pcExtendMonitorTask.moduleInfoOk,
            pcExtendMonitorTaskResource = pcExtendMonitorTaskResource
        )
    }

    private suspend fun runTask(
        connectKey: ConnectKey,
        moduleInfo: GoModuleInfoOk,
        pcExtendMonitorTaskResource: PcExtendMonitorTaskResource
    ): TaskCompleteResult? {
        // The flow's producer scope is passed to connect, which reports success or failure into
        // it; awaitClose keeps the flow open until process closes that scope.
        val channel = channelFlow<PcExtendMonitorIoMsg> {
            connect(
                context = this@PcExtendMonitorService,
                channel = this,
                moduleInfo = moduleInfo,
                pcExtendMonitorTaskResource = pcExtendMonitorTaskResource
            )
            awaitClose()
        }
        val result = channel
            .onCompletion {
                // Runs however the flow ends: it waits for the connect coroutine first, so a
                // connection still being set up is stored before stopNet closes it.
                pcExtendMonitorTaskResource.waitConnectJob()
                pcExtendMonitorTaskResource.stopNet()
            }
            .transformWhile { ioMsg ->
                val result = ioMsg.process(connectKey = connectKey, moduleInfo = moduleInfo)
                // Each processed message is emitted, and collection stops after the first message
                // that is not transitional, so lastOrNull returns that final message.
                emit(result)
                // keep collecting while the connection is still in a transitional state
                result is PcExtendMonitorIoMsgResultTransitional
            }
            .lastOrNull()
        // Only a final result carries a task result; anything else gives null.
        return (result as? PcExtendMonitorIoMsgResultEx)?.taskResult
    }

    private fun connect(
        context: Context,
        channel: ProducerScope<PcExtendMonitorIoMsg>,
        moduleInfo: GoModuleInfoOk,
        pcExtendMonitorTaskResource: PcExtendMonitorTaskResource
    ) {
        // The explicit SupervisorJob becomes the parent, so this coroutine is not cancelled with
        // lifecycleScope, and the empty handler drops any exception it throws.
        pcExtendMonitorTaskResource.connectJob = lifecycleScope.launch(
            context = Dispatchers.Default + SupervisorJob() + CoroutineExceptionHandler { _, _ -> }
        ) {
            startConnect(context, channel, moduleInfo, pcExtendMonitorTaskResource)
        }
    }

    private suspend fun startConnect(
        context: Context,
        channel: ProducerScope<PcExtendMonitorIoMsg>,
        moduleInfo: GoModuleInfoOk,
        pcExtendMonitorTaskResource: PcExtendMonitorTaskResource
    ) {
        // Exactly one of the two messages is sent, so the task flow always gets an outcome once
        // the attempt finishes without an exception.
        val io = buildNetworkConnection(context, moduleInfo, pcExtendMonitorTaskResource)
        if (io == null) {
            channel.send(PcExtendMonitorIoMsgOnConnectFail(channel))
            return
        }
        channel.send(PcExtendMonitorIoMsgOnConnect(channel, io))
    }

    private suspend fun buildNetworkConnection(
        context: Context,
        moduleInfo: GoModuleInfoOk,
        pcExtendMonitorTaskResource: PcExtendMonitorTaskResource
    ): NetIo? {
        Timber.tag(TAG).d("network: " + moduleInfo.networkProfile.netType)
        val list = createInetSocketAddressList(
            this,
            moduleInfo.networkProfile.netType,
            moduleInfo.networkProfile.addressList,
            moduleInfo.port
        )
        // No usable address means an immediate failure, with no attempt started.
        if (list.isEmpty()) {
            return null
        }
        for (address in list) {
            Timber.tag(TAG).d("ref: " + address.toReadableIpString())
        }

        // Rendezvous channel: a holder that is sent after the channel is cancelled is not
        // delivered, and the callback releases it so a losing connection is not leaked.
        val holderChannel = Channel<NetHolder>(
            onUndeliveredElement = { holder ->
                Timber.tag(TAG).d("onUndeliveredElement")
                holder.customRelease()
            }
        )

        // race a connection attempt for every address; the first holder delivered wins
        for (address in list) {
            // Example: with three addresses where the second connects first, its holder is
            // received; the other two later send into the cancelled channel and their holders are
            // released.
            lifecycleScope.launch(context = Dispatchers.Default + SupervisorJob()) {
                createNetHolder(context, address, moduleInfo)?.let { holderChannel.send(it) }
            }.invokeOnCompletion {
                Timber.tag(TAG).d("complete " + address.toReadableIpString())
            }
        }

        // Waits at most 7 seconds for the first successful holder across all addresses.
        val netHolder = withTimeoutOrNull(7.seconds) {
            holderChannel.receive()
        }
        // Cancelled whether or not a holder arrived, so later winners are released instead of
        // waiting forever to send.
        holderChannel.cancel()

        if (netHolder == null) {
            Timber.tag(TAG).d("connect fail")
            return null
        }

        val builder = NetIo.Builder(netHolder)
        when (netHolder) {
            is SocketChannelNetHolder -> {
                // Only a non-blocking socket channel gets a coroutine scope for its I/O; the other
                // holder types are built without one.
                if (!netHolder.channel.isBlocking) {
                    builder.withScope(lifecycleScope)
                }
            }

            is SslSocketNetHolder -> Unit

            is SocketNetHolder -> Unit
        }
        val io = builder.build()
        // Stored so stopNet can close it when the task flow completes.
        pcExtendMonitorTaskResource.netIo = io
        return io
    }

    private suspend fun initControlLoop(): ProducerScope<PcExtendMonitorMsg>? {
        val channelDeferred = CompletableDeferred<ProducerScope<PcExtendMonitorMsg>?>()

        // The flow is cold, so the deferred is only completed once the control job starts
        // collecting it below.
        val channel = channelFlow<PcExtendMonitorMsg> {
            channelDeferred.complete(this)
            awaitClose()
        }

        this.channelDeferred = channelDeferred

        val controlJob = lifecycleScope.launch(context = Dispatchers.Default + SupervisorJob()) {
            // Messages are handled one at a time in arrival order, because collect handles each
            // before taking the next.
            channel.collect { msg ->
                handleControlLoopMsg(msg, channelDeferred, this@PcExtendMonitorService, serviceScope)
            }
        }

        controlJob.invokeOnCompletion {
            Timber.tag(TAG).d("control job completion")
        }
        this.controlJob = controlJob
        // Returns the producer scope, or null if onDestroy completed the deferred first.
        return channelDeferred.await()
    }

    internal fun setPcExtendMonitorMode(mode: PcExtendMonitorMode) {
        // The first mode set is kept for the service's lifetime; a later mode with a different max
        // is only logged as a conflict.
        if (::pcExtendMonitorMode.isInitialized) {
            if (mode.max != pcExtendMonitorMode.max) {
                Timber.tag(TAG).e("mode conflict, current mode is " + pcExtendMonitorMode.description)
            }
        } else {
            pcExtendMonitorMode = mode
            Timber.tag(TAG).i("mode: " + pcExtendMonitorMode.description)
        }
    }

    internal fun runningQueueIsFull(): Boolean {
        // Throws if no mode has been set yet, because pcExtendMonitorMode is lateinit.
        val max = pcExtendMonitorMode.max
        // A max of 0 means no limit; otherwise, for example, max 3 with 3 running tasks counts as
        // full.
        return max != 0 &&
            when (max) {
                1 -> runningQueue.isNotEmpty()
                else -> runningQueue.size >= max
            }
    }

    internal fun reportStatus(
        msg: Int,
        pair: PcExtendMonitorPair? = null,
        result: TaskCompleteResult? = null
    ) {
        // An unknown msg code yields null and returns without sending anything.
        val message =
            when (msg) {
                MSG_QUEUE -> Message.obtain().apply {
                    what = MSG_QUEUE
                    // The task serial goes in arg1, or 0 when no pair is given.
                    arg1 = pair?.task?.taskSerial ?: 0
                }

                MSG_IDLE -> Message.obtain().apply {
                    what = MSG_IDLE
                }

                MSG_CANCEL -> Message.obtain().apply {
                    what = MSG_CANCEL
                    arg1 = pair?.task?.taskSerial ?: 0
                }

                MSG_COMPLETE -> Message.obtain().apply {
                    what = MSG_COMPLETE
                    arg1 = pair?.task?.taskSerial ?: 0
                    data.putParcelable(
                        "com.taldalio.tasks.keys.BUNDLE_KEY_RESULT",
                        result
                    )
                }

                else -> null
            } ?: return
        // Nothing is sent without a pair, so a call that passes no pair, as MSG_IDLE does by
        // default, reaches no client; send failures are swallowed.
        if (pair != null) {
            runCatching {
                pair.messenger?.send(message)
            }
        }
    }

    private suspend fun beginHandshake(io: NetIo, accessToken: String) {
        Timber.tag(TAG).d("beginHandshake")
        // Example: a token that packs to 10 bytes gives a 22-byte buffer whose length field holds
        // 10 in little-endian order.
        val buffer = buildHandshakeMessage(accessToken)
        io.writeBuffer(buffer)
    }

    private suspend fun buildHandshakeMessage(accessToken: String): ByteBuffer {
        // The packer is closed after use; a packing error is rethrown by getOrThrow and caught by
        // the runCatching in process.
        val message = MessagePack.newDefaultBufferPacker().use { packer ->
            withContext(context = Dispatchers.IO) {
                runCatching {
                    packer.packString(accessToken)
                    packer.toByteArray()
                }
            }
        }.getOrThrow()

        // header + command + little-endian payload length + payload
        val buffer = ByteBuffer.wrap(ByteArray(message.size + 12))
        buffer.order(ByteOrder.LITTLE_ENDIAN)
        buffer.put(BleCommand.COMMAND_TCP_CONNECTION_HEADER)
        buffer.put(BleCommand.COMMAND_EXTEND)
        buffer.putInt(message.size)
        buffer.put(message)
        // Resets the position to 0 so the whole buffer is written.
        buffer.rewind()
        return buffer
    }

    /**
     * Returns true when the task ended before downloading (a rejection or a read error) and false
     * once the download stage was reached, however it ended.
     */
    private suspend fun startTask(io: NetIo): Boolean {
        try {
            val serverResponseCodeByteBuffer = io.readBuffer(1)
            val serverResponseCode = serverResponseCodeByteBuffer.get(0)
            d(Tags.Task, "serverResponseCode = $serverResponseCode")
            serverResponseCodeByteBuffer.flip()

            // The reply payload is read in full so the stream is positioned at the first frame;
            // only its array header is unpacked, for logging.
            val payloadLength = io.readInt()
            val payloadByteBuffer = io.readBuffer(payloadLength)
            payloadByteBuffer.flip()
            MessagePack.newDefaultUnpacker(payloadByteBuffer).use {
                val elementCount = it.unpackArrayHeader()
                Timber.tag(TAG).d("element count, %d", elementCount)
            }

            // Elapsed time is measured from after the reply was read, so it covers only the
            // download stage.
            val startTime = Date().time
            // Any non-zero response code is a rejection: no Ok is sent and no download starts.
            if (serverResponseCode.toInt() != 0) {
                Timber.tag(TAG).d("Server Reject")
                return true
            }
            Timber.tag(TAG).d("Server Accept")
            io.writeBuffer(ByteBuffer.wrap(TransferResponse.Ok.value))

            val count = 0L
            try {
                // download only ends by cancellation or an I/O exception; each is logged here and
                // the method then returns false.
                serviceScope.async { download(io) }.await()
            } catch (ex: CancellationException) {
                Timber.tag(TAG).i("startTask cancelled")
            } catch (ex: SocketException) {
                if (ex.message?.contains("Socket closed") == true) {
                    Timber.tag(TAG).i("Socket closed during task")
                } else {
                    Timber.tag(TAG).e(ex, "Socket error during task")
                }
            } catch (ex: Exception) {
                Timber.tag(TAG).e(ex, "start extend task failed")
            }

            val elapsed = Date().time - startTime
            d(Tags.TaskStatI, "extend end, $elapsed ms, $count")
            return false
        } catch (ex: SocketException) {
            if (ex.message?.contains("Socket closed") == true) {
                Timber.tag(TAG).i("startTask aborted: socket closed")
            } else {
                Timber.tag(TAG).e(ex, "startTask socket error")
            }
            return true
        } catch (ex: Exception) {
            Timber.tag(TAG).e(ex, "startTask failed")
            return true
        }
    }

    private suspend fun download(io: NetIo) {
        withContext(context = Dispatchers.IO) {
            // Stored so stopReceiving can cancel this loop from outside.
            downloadJob = coroutineContext[Job]
            while (isActive) {
                // Each frame arrives as an int length followed by that many bytes.
                val length = io.readInt()
                val transferByteBuffer = io.readBuffer(length)
                transferByteBuffer.flip()
                val frame = ByteArray(transferByteBuffer.remaining())
                transferByteBuffer.get(frame)
                // Timestamps come from the monotonic clock in microseconds, for example
                // 5_000_123_456 ns becomes 5_000_123 µs, so frames sort by arrival order rather
                // than wall-clock time.
                timedFrame = TimedFrame(frame, System.nanoTime() / 1000L)
                frameQueue.add(timedFrame)
            }
        }
    }

    fun cancelReceiving() {
        // Always asks the control loop to cancel the task with serial 1; the send result is
        // ignored and nothing happens when there is no channel.
        cChannel?.trySendBlocking(PcExtendMonitorMsgCancelTask(serial = 1))
    }

    fun stopReceiving() {
        Timber.tag(TAG).d("stopReceiving")
        // Cancelling ends the await in startTask with a CancellationException, which is caught
        // there, so the task completes normally with its result.
        downloadJob?.cancel()
        downloadJob = null
    }

    companion object {
        /**
         * Values of Message.what sent to client messengers by reportStatus.
         */
        const val TAG = "EXTEND_SERVICE"
        const val MSG_IDLE = -2
        const val MSG_COMPLETE = 1
        const val MSG_QUEUE = 2
        const val MSG_CANCEL = 4
    }

    private suspend fun PcExtendMonitorTaskResource.waitConnectJob() {
        // The field is cleared before the join, so a second call does nothing; any failure of the
        // join is swallowed.
        runCatching {
            connectJob?.also {
                connectJob = null
                it.join()
            }
        }
    }

    private fun PcExtendMonitorTaskResource.stopNet() {
        // The field is cleared first so the connection is closed at most once; the close runs on
        // the IO dispatcher without being awaited.
        netIo?.also {
            netIo = null
            lifecycleScope.launch(context = Dispatchers.IO) {
                it.close()
            }
        }
    }

    internal suspend fun startIdleTimer() {
        // Any earlier timer is fully stopped first, so at most one idle timer is pending.
        cancelIdleTimer()
        idleTimer = lifecycleScope.launch(context = Dispatchers.Default + SupervisorJob()) {
            delay(3.seconds)
            if (!isActive) {
                return@launch
            }
            // After 3 seconds without cancellation, an idle message tagged with the wall-clock
            // time is sent; a send on a closed channel fails silently.
            runCatching {
                this@PcExtendMonitorService.cChannel?.send(
                    PcExtendMonitorMsgIdle(
                        tag = Date().time
                    )
                )
            }
        }
    }

    internal suspend fun cancelIdleTimer() {
        // cancelAndJoin waits until the old timer has finished, so it cannot send its idle message
        // after this returns.
        idleTimer?.also {
            idleTimer = null
            it.cancelAndJoin()
        }
    }

    private suspend fun cancelRunningTask() {
        for (pcExtendMonitor in runningQueue) {
            pcExtendMonitor.taskResource.release()
            pcExtendMonitor.taskJob.cancel()
        }
    }

    /**
     * One connection message of a task: a connection runs the handshake and the frame download
     * and ends the task with its result, a failed connection ends it at once.
     */
    private suspend fun PcExtendMonitorIoMsg.process(
        connectKey: ConnectKey,
        moduleInfo: GoModuleInfoOk
    ): PcExtendMonitorIoMsg = when (this) {
        is PcExtendMonitorIoMsgOnConnect -> {
            // Any exception from the handshake or the protocol is captured and stored in
            // CompleteInfo instead of failing the flow.
            val result = runCatching {
                beginHandshake(io, moduleInfo.accessToken)
                startTask(io)
            }
            // Closing the task flow's producer ends its awaitClose, so the flow completes and its
            // onCompletion cleanup runs.
            scope.close()
            PcExtendMonitorIoMsgResultEx(
                scope,
                CompleteInfo(connectKey, result.exceptionOrNull(), result.getOrDefault(false), -1)
            )
        }

        is PcExtendMonitorIoMsgOnConnectFail -> {
            // A failed connection is reported as OnConnectFail with false, and the flow is closed
            // the same way.
            scope.close()
            PcExtendMonitorIoMsgResultEx(scope, OnConnectFail(connectKey, false))
        }

        is PcExtendMonitorIoMsgResultEx -> {
            scope.close()
            this
        }

        else -> PcExtendMonitorIoMsgResultTransitional
    }

    private suspend fun createNetHolder(
        context: Context,
        address: InetSocketAddress,
        moduleInfo: GoModuleInfoOk
    ): NetHolder? = directConnect(
        context,
        ConnectionInfo(
            address,
            NetTypeSocketInitializer(moduleInfo.networkProfile.netType, address),
            SocketClass.SocketChannel,
            OpMode.Async
        ),
        7.seconds
    )

    /**
     * Returns the live queue that the download loop fills, so consumers see frames as they arrive,
     * oldest timestamp first.
     */
    fun getFrameQueue(): PriorityBlockingQueue<TimedFrame> = frameQueue
}
