/*
 * A coroutine-driven queue that sends commands one at a time and retries them until a reply
 * completes them. The public methods post control messages into the channelFlow built by init, and
 * a single collector handles each message while holding _commandLock; timeout handlers and delayed
 * resends take the same lock. The head of messageCommandList is the command in flight. Its
 * DataSegment is advanced by write results, main-channel replies and message-channel replies until
 * it completes, and then the next command is emitted. A timeout resends a segment up to round 2
 * and then aborts it, a Busy reply resends after a wait, and a Fail reply resends the finished
 * segment. init must run before messages are accepted, and release closes the channel.
 */
package com.taldalio.core.bluetooth

import com.taldalio.commanddef.MainResponseCode
import com.taldalio.common.Tags
import com.taldalio.common.e
import com.taldalio.core.bluetooth.ChannelResponseMain.MessageChannelControlResponse
import com.taldalio.pxidevice.LeCmdResult
import com.taldalio.pxidevice.MsgResponseCode
import com.taldalio.pxidevice.SendCmdResultAdapter
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import timber.log.Timber
import kotlin.math.min

/**
 * True when the command does not check response codes, or when code equals its mainResponseCode;
 * e.g. a command expecting RegisterResponse returns false for Ack.
 */
internal fun CommandPackData.isCompleteCode(code: MainResponseCode): Boolean {
    return !command.shouldCheckResponseCode() || code == command.mainResponseCode
}

/**
 * sendHandler is the transport hand-off that leEmit calls for each emitted segment; the default
 * does nothing.
 */
class LeTaskCommon(
    private val lifecycleScope: CoroutineScope,
    private val sendHandler: suspend (CommandPackData) -> Unit = {}
) : ILeTaskCommon {

    companion object {
        private const val TAG = "td"
        private const val DEBUG = false

        /**
         * Starting value for both mtu and softwareMtu until config messages arrive, so early
         * packets are built with a payload size of 50 - 1 = 49.
         */
        private const val MIN_MTU = 50
    }

    // FIFO of pending commands. Index 0 is in flight and is replaced in place by copies as its
    // DataSegment advances; the code that changes it runs while holding _commandLock.
    private val messageCommandList = arrayListOf<CommandPackData>()

    // Set only by the collect loop from ConfigMtuControlMessage, and read when a command's packets
    // are built.
    var mtu = MIN_MTU

    var softwareMtu = MIN_MTU

    // Assigned when the collector starts the channelFlow and cleared by release. While it is null,
    // internalSend only logs values and onReceiveResponse drops them.
    var messageChannel: ProducerScope<CommonControl>? = null

    private var messageJob: Job? = null
    // Holds at most one deferred send (a busy resend or the next command); it is cancelled and
    // joined before it is replaced and during reset.
    private var _nextSendJob: Job? = null
    // One entry per emitted segment and round, keyed by createAlarmKey(round); stopAlarm,
    // stopAlarmWithKey and stopAlarms remove entries.
    private val _alarmMap = mutableMapOf<AlarmKey, AlarmData>()
    private val _commandLock = Mutex()

    // Ids run 1..127 and then wrap to 0, so they always fit in a signed byte.
    private var _messageId = 0

    // The job is created LAZY so that emitCommand can register it and hand off the packet before
    // the timeout starts counting. If command.command.timeout passes with no signal, handleTimeout
    // runs under the lock.
    private fun ProducerScope<CommonControl>.buildAlarm(
        command: CommandPackData,
        round: Int
    ): Pair<AlarmKey, AlarmData> {
        val useTrace = command.command.command.traceTag
        val tag = command.alarmTagString(round)
        val key = command.createAlarmKey(round)
        val signal = CompletableDeferred<Boolean>()
        val alarmJob: Job =
            lifecycleScope.launch(Dispatchers.Default + SupervisorJob(), start = CoroutineStart.LAZY) {
                if (DEBUG) {
                    Timber.tag(TAG).d("[$tag] ${useTrace.desc()} start...")
                }

                // true: a response arrived, false: stopped by key, null: timed out.
                val checkResponse = withTimeoutOrNull(command.command.timeout) {
                    signal.await()
                }

                if (checkResponse != null) {
                    if (DEBUG) {
                        Timber.tag(TAG).d("[$tag] alarm response = $checkResponse")
                    }
                    return@launch
                }

                // handleTimeout stops this alarm job, so it runs outside of it.
                this@buildAlarm.launch {
                    // Taking the lock makes the timeout wait for any message the collector is
                    // handling; handleTimeout then ignores the key if the head has moved on.
                    _commandLock.withLock { handleTimeout(key) }
                }
            }

        // The round travels with the alarm so stopAlarm can return it to the Busy handler.
        return key to AlarmData(signal, alarmJob, round)
    }

    // Packets are split to min(mtu, softwareMtu) - 1 bytes, e.g. mtu 185 and softwareMtu 100 give
    // 99. The write callback casts the result to SendCmdResultAdapter, so any other result type
    // throws ClassCastException.
    private fun buildCommandPackData(command: CommonLeCommand): CommandPackData {
        _messageId += 1
        if (_messageId > 127) _messageId = 0

        val list = command.buildMessagePacket(_messageId.toByte(), min(mtu, softwareMtu) - 1)

        return CommandPackData(
            _messageId, command, dataSegment = DataSegment(0, -1, -1, 0, values = list),
            onLeWriteComplete = { pack, result ->
                TraceCmd.onLeWriteResult(result, command.command.traceTag)
                command.command.onLeWriteResult(result, command.command.traceTag)
                command.onSendResult(Tags.Trace, (result as SendCmdResultAdapter).r)
                if (pack != null) {
                    // The write result re-enters the collect loop as a message instead of touching
                    // the queue here, so it is handled in order with responses under the lock.
                    messageChannel?.send(SubmitResultOfChannelControlMessage(pack, result))
                }
            }
        )
    }

    // The alarm is stored before leEmit so later replies can find it. It starts only after
    // sendHandler returns, so the timeout counts from the end of the hand-off.
    suspend fun ProducerScope<CommonControl>.emitCommand(command: CommandPackData, round: Int) {
        val (key, value) = buildAlarm(command, round)
        _alarmMap[key] = value

        leEmit(command)
        value.alarm.start()
    }

    // Only a successful write of the head advances its gattWriteIndex. NotReady, Error and Cancel
    // leave the alarm running, so handleTimeout resends the segment.
    suspend fun ProducerScope<CommonControl>.handleGattSubmitResult(submitResult: SubmitResultOfChannelControlMessage) {
        val command = messageCommandList.firstOrNull() ?: run {
            Timber.tag(TAG).e("command empty?")
            return
        }

        // Write results for a command other than the current head, such as one already completed
        // or aborted, are dropped.
        if (!submitResult.command.isSameInstance(command)) return

        when ((submitResult.result as SendCmdResultAdapter).r) {
            LeCmdResult.Ok -> {
            }

            LeCmdResult.NotReady, LeCmdResult.Error, LeCmdResult.Cancel -> {
                return
            }
        }

        val current = command.copy(dataSegment = command.dataSegment.increaseGattWriteIndex())
        messageCommandList[0] = current

        // A command that waits for no response never counts a response, so only the write is
        // required of it.
        if (current.command.shouldCheckResponseCode() && current.dataSegment.isCurrentSegmentComplete().not()) {
            return
        }

        // A command with no response check is dequeued and completed as soon as its write
        // succeeds.
        if (current.command.shouldCheckResponseCode().not()) {
            messageCommandList.removeFirstOrNull()

            current.completeCommand(CompleteReason.MainChannelResponse)

        } else {
            // This branch runs only when the segment counts as complete after the write, so a
            // response was counted first; lastResponse!! throws if none was recorded.
            stopAlarm(current, "submit result")

            val response = current.dataSegment.lastResponse!!

            // Ack and MessageResponse carry a message-channel result, and its Ok, Fail or Busy
            // handler decides whether to complete or resend.
            if (MainResponseCode.Ack == response.code || MainResponseCode.MessageResponse == response.code) {
                val result = response.unpackMessageChannelControlResponse()

                handleResponseResult(result)
                return
            }

            // For any other unexpected code the command stays at the head and nothing more is
            // emitted here.
            if (current.isCompleteCode(response.code).not()) {
                return
            }

            messageCommandList.removeFirstOrNull()
            current.completeCommand(CompleteReason.MainChannelResponse)
        }

        // Runs only after the head completed. messageChannel!! throws if release has already
        // cleared it.
        messageCommandList.firstOrNull()?.let { next ->
            messageChannel!!.emitCommand(next, 0)
        }
    }

    private suspend fun ProducerScope<CommonControl>.handleResponseResult(result: MessageChannelControlResponse) {
        when (result.code) {
            MsgResponseCode.Ok -> onMessageSendResultOk(result)
            MsgResponseCode.Fail -> onMessageSendResultFail(result)
            MsgResponseCode.Busy -> onMessageSendResultBusy(result)
        }
    }

    // The fired alarm is removed first, and a key that does not match the current head is stale
    // and ignored. Starting from round 0, a segment is sent three times in all: rounds 0 and 1
    // each resend, and a timeout in round 2 aborts.
    suspend fun ProducerScope<CommonControl>.handleTimeout(alarmKey: AlarmKey) {
        stopAlarmWithKey(alarmKey)

        val command = messageCommandList.firstOrNull() ?: return
        if (command.isMatchAlarmKey(alarmKey).not()) return

        if (alarmKey.round < 2) {
            Timber.tag(TAG).w(
                "[${command.alarmTagString(alarmKey.round)}] message timeout! resend again"
            )

            // Both counters are rewound to valueIndex - 1, so the resent segment's write and
            // response must be counted again.
            val command = command.copy(
                dataSegment = command.dataSegment.copy(
                    gattWriteIndex = command.dataSegment.valueIndex - 1,
                    completeIndex = command.dataSegment.valueIndex - 1
                )
            )
            messageCommandList[0] = command

            emitCommand(command, alarmKey.round + 1)

        } else {
            Timber.tag(TAG).e(
                "[${command.alarmTagString(alarmKey.round)}] message timeout! abort retry"
            )
            // On abort the command is dequeued, reported as Error, completed with a null sn, and
            // the queue moves on.
            messageCommandList.removeFirstOrNull()
            command.command.onSendResult(Tags.Trace, LeCmdResult.Error)
            command.completeCommand(CompleteReason.MessageChannelResponse, null)

            sendNextCommand()
        }

    }

    /**
     * MainResponseCode
     */
    suspend fun internalOnReceiveMainResponseCode(response: ChannelResponseMain) {
        // Runs under the lock from the collect loop. Every reply stops the head's alarm and is
        // counted, but the code is acted on only once the current segment is complete.
        val code = response.code
        val command = messageCommandList.firstOrNull() ?: run {
            Tags.Trace.e("empty main queue? $code")
            return
        }

        stopAlarm(command, "received response")

        val current = command.copy(
            dataSegment = command.dataSegment.increaseCompleteIndex(response)
        )
        messageCommandList[0] = current

        if (current.dataSegment.isCurrentSegmentComplete().not()) {
            return
        }

        val isLastCommand = command.isCompleteCode(code)
        if (isLastCommand) {
            // remove first.
            val first = messageCommandList.removeFirstOrNull()
            first?.completeCommand(CompleteReason.MainChannelResponse)

        } else {
            // ReadTempBusy also dequeues and completes the head. Other unexpected codes leave it
            // queued with nothing emitted.
            if (MainResponseCode.ReadTempBusy == code) {
                val first = messageCommandList.removeFirstOrNull()
                first?.completeCommand(CompleteReason.MainChannelResponse)
            } else {
                Timber.tag(TAG).d(
                    "------------- ${command.command.command.traceTag.desc()} $code"
                )
                return
            }
        }

        messageCommandList.firstOrNull()?.let { next ->
            messageChannel!!.emitCommand(next, 0)
        }
    }

    // Counts a message-channel reply against the head; once the segment is complete, the reply's
    // result code picks the Ok, Fail or Busy handler.
    suspend fun ProducerScope<CommonControl>.internalOnReceiveMessageResponse(result: MessageChannelControlResponse) {
        val code = result.code
        val sn = result.sn

        val command = messageCommandList.firstOrNull() ?: run {
            Timber.tag(TAG).w("command empty? $code, $sn")
            return
        }
        stopAlarm(command, "received response")

        val current = command.copy(
            dataSegment = command.dataSegment.increaseCompleteIndex(result.response)
        )
        messageCommandList[0] = current

        if (current.dataSegment.isCurrentSegmentComplete().not()) {
            return
        }

        handleResponseResult(result)
    }

    suspend fun internalReset() {
        Timber.tag(TAG).d("internal reset, ${messageCommandList.size}")

        // Alarms and any pending send stop first so nothing resends a command that is being
        // cancelled here.
        stopAlarms()
        // This runs inside the collector's lock. A pending send job that is waiting for that lock
        // can still be cancelled, because Mutex lock acquisition is cancellable, so the join
        // returns.
        _nextSendJob?.cancelAndJoin()

        // Each queued command is failed with "reset" and completed as Cancel before the queue is
        // emptied.
        for (command in messageCommandList) {
            command.command.fail(Tags.Trace, "reset")
            command.command.cComplete.invoke(LeCmdResult.Cancel, null)
        }
        messageCommandList.clear()
    }

    private suspend fun internalSend(value: CommonControl) {
        // Before init collects, or after release, the value is only logged; a reset's signal is
        // completed so that its caller does not wait for a loop that is not running.
        messageChannel?.send(value) ?: run {
            Timber.tag(TAG).e("channel null, $value")
            (value as? ResetControlMessage)?.signal?.complete(Unit)
        }
    }

    // The command is built and appended, but it is emitted here only if the queue was empty;
    // otherwise the completion of the head emits it later.
    suspend fun ProducerScope<CommonControl>.internalSendMessage(command: CommonLeCommand) {
        val isEmpty = messageCommandList.isEmpty()

        val command = buildCommandPackData(command)
        messageCommandList.add(command)

        if (isEmpty) {
            emitCommand(command, 0)
        }
    }

    // Posted through the loop, so the new size applies only to commands built after the message is
    // processed.
    override suspend fun configMtu(mtuSize: Int) {
        internalSend(ConfigMtuControlMessage(mtuSize))
    }

    // channelFlow is cold: messageChannel is set only when messageJob starts collecting, and
    // awaitClose keeps the flow open until release closes the channel.
    override suspend fun init() {
        Timber.tag(TAG).d("init")
        val channel = channelFlow<CommonControl> {
            messageChannel = this
            awaitClose()
        }

        messageJob = lifecycleScope.launch(
            Dispatchers.Default + SupervisorJob() +
                CoroutineExceptionHandler { _, exception ->
                    Timber.tag(TAG).e(exception, "coroutine exception: $exception")
                }
        ) {
            channel.collect { value ->
                val scope = messageChannel ?: return@collect
                try {
                    // Each message is handled while holding the lock, with the producer scope as
                    // receiver, so the handlers can emit and post back into the channel.
                    _commandLock.withLock { with(scope) {
                        when (value) {
                            is EmitControlMessage -> internalSendMessage(value.command)

                            is ResetControlMessage -> {
                                internalReset()
                                value.signal.complete(Unit)
                            }

                            is ResponseControlMessage -> {
                                val response = value.response
                                // A main-channel MessageResponse is unpacked into the
                                // message-channel path; every other code goes through the
                                // main-response path.
                                if (MainResponseCode.MessageResponse == response.code) {
                                    internalOnReceiveMessageResponse(response.unpackMessageChannelControlResponse())
                                } else {
                                    internalOnReceiveMainResponseCode(response)
                                }
                            }

                            is SubmitResultOfChannelControlMessage -> {
                                handleGattSubmitResult(value)
                            }

                            is ConfigMtuControlMessage -> {
                                mtu = value.mtu
                            }

                            is ConfigSoftwareMtuControlMessage -> {
                                softwareMtu = value.softwareMtu
                            }

                            else -> {
                                Timber.tag(TAG).e("unknown")
                            }
                        }
                    } }

                } catch (throwable: Throwable) {
                    Timber.tag(TAG).e(throwable, "received err ${throwable.message}")
                    // Rethrowing ends the collect loop and messageJob, and the
                    // CoroutineExceptionHandler logs the exception.
                    throw throwable
                }
            }
        }
    }

    private suspend fun leEmit(command: CommandPackData) {
        this.sendHandler.invoke(command)
    }

    private suspend fun ProducerScope<CommonControl>.onMessageSendResultBusy(result: MessageChannelControlResponse) {
        val command = messageCommandList.firstOrNull() ?: return

        // The reply has already stopped the segment's alarm on its way here, so the resend keeps
        // the segment's own round, as a Fail does.
        val round = stopAlarm(command, "busy") ?: command.dataSegment.retryRound

        val busyCommand = command.resetCommand()
        messageCommandList[0] = busyCommand

        _nextSendJob?.cancelAndJoin()
        _nextSendJob = lifecycleScope.launch(Dispatchers.Default + SupervisorJob()) {
            // rsp is used as milliseconds, e.g. rsp 200 waits 600 ms before the resend.
            val wait = busyCommand.command.rsp * 3
            Timber.tag(TAG).w("busy, wait $wait ms. round=$round")
            delay(wait)

            if (DEBUG) {
                Timber.tag(TAG).d("round=$round")
            }

            // The job resends the copy captured when it was scheduled, not whatever is at the head
            // later, and takes the lock so it does not interleave with the collect loop.
            _commandLock.withLock { emitCommand(busyCommand, round) }
        }
    }

    // Resends only after the current segment is complete, using the reset fail copy and the
    // segment's own retryRound.
    private suspend fun ProducerScope<CommonControl>.onMessageSendResultFail(result: MessageChannelControlResponse) {
        val command = messageCommandList.firstOrNull() ?: run {
            Timber.tag(TAG).w("command empty? ${result.code}, ${result.sn}")
            return
        }

        stopAlarm(command, "fail")

        if (command.dataSegment.isCurrentSegmentComplete().not()) {
            return
        }

        val failCommand = command.resetCommand(isFail = true)
        messageCommandList[0] = failCommand

        val tryRound = command.dataSegment.retryRound

        emitCommand(failCommand, tryRound)
    }

    // If the segment has a next part, valueIndex advances and that part is sent at round 0;
    // otherwise the command completes with the reply's sn and the next queued command is sent.
    private suspend fun ProducerScope<CommonControl>.onMessageSendResultOk(result: MessageChannelControlResponse) {
        val code = result.code
        val sn = result.sn

        if (DEBUG) {
            Timber.tag(TAG).d("[$sn] Ok")
        }

        val command = messageCommandList.firstOrNull() ?: run {
            Timber.tag(TAG).w("command empty? $code, $sn")
            return
        }

        if (command.dataSegment.isCurrentSegmentComplete().not()) {
            return
        }

        if (command.dataSegment.hasNextSegment()) {
            val command = command.copy(dataSegment = command.dataSegment.incrementValueIndex())
            messageCommandList[0] = command

            sendNextCommand()

        } else {
            // remove first.
            messageCommandList.removeFirstOrNull()

            command.completeCommand(CompleteReason.MessageChannelResponse, sn)

            sendNextCommand()
        }
    }

    // The emit is deferred to its own job because the caller holds the lock; the job captures the
    // current head and emits it at round 0 once the lock is free.
    private suspend fun ProducerScope<CommonControl>.sendNextCommand() {
        val command = messageCommandList.firstOrNull() ?: return

        _nextSendJob?.cancelAndJoin()
        _nextSendJob = lifecycleScope.launch(Dispatchers.Default + SupervisorJob()) {
            _commandLock.withLock { emitCommand(command, 0) }
        }
    }

    // Completing the signal with true makes the alarm's await return, and the job is joined. If
    // the signal was already completed, for example by a timeout, nothing is joined. Returns the
    // alarm's round, or null when no alarm matches.
    private suspend fun stopAlarm(command: CommandPackData, source: String): Int? {
        val key = _alarmMap.keys.firstOrNull { key ->
            command.isMatchAlarmKey(key)
        }

        val alarmData = _alarmMap.remove(key) ?: return null
        val (signal, alarm, round) = alarmData

        if (signal.complete(true)) {
            if (DEBUG) {
                Timber.tag(TAG).d("success, stop alarm. source=$source")
            }

            alarm.cancelAndJoin()
        }

        return round
    }

    // Completing with false marks the alarm as stopped by key rather than answered; handleTimeout
    // calls this from a coroutine outside the alarm job, so the join can finish.
    private suspend fun stopAlarmWithKey(alarmKey: AlarmKey) {
        val alarmData = _alarmMap.remove(alarmKey) ?: return
        val (signal, alarm, _) = alarmData

        if (signal.complete(false)) {
            alarm.cancelAndJoin()
        }
    }

    // Not a suspend function, so the jobs are cancelled without waiting for them to finish.
    fun stopAlarms() {
        for (value in _alarmMap.values) {
            val (signal, alarm, _) = value
            if (signal.complete(true)) {
                alarm.cancel()
            }
        }

        _alarmMap.clear()
    }


    // Each field is cleared before it is cancelled or closed, so a repeated release does nothing.
    // Closing the channel ends awaitClose in init.
    override suspend fun release() {
        Timber.tag(TAG).d("release")
        _nextSendJob?.apply {
            _nextSendJob = null

            cancel()
        }

        messageChannel?.apply {
            messageChannel = null

            close()
        }

        messageJob?.apply {
            messageJob = null

            cancel()
        }
    }

    // Returns only once the collect loop has cancelled every queued command, or at once when
    // there is no channel (internalSend then completes the signal).
    override suspend fun reset() {
        val signal = CompletableDeferred<Unit>()
        internalSend(ResetControlMessage(signal))
        signal.await()
    }

    override suspend fun send(command: CommonLeCommand) {
        internalSend(EmitControlMessage(command))
    }

    override suspend fun updateSoftwareMtu(mtu: Int) {
        internalSend(ConfigSoftwareMtuControlMessage(mtu))
    }

    // This bypasses internalSend, so with no channel the response is dropped without a log.
    override suspend fun onReceiveResponse(response: ChannelResponseMain) {
        messageChannel?.send(ResponseControlMessage(response))
    }

}
