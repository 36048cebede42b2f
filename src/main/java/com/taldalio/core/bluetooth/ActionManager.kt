/*
 * Runs one coroutine loop that serializes every Bluetooth action, connection event and channel
 * response for one device through a single channel, so the queue, routing maps and alarm table are
 * changed one message at a time. Actions wait in a FIFO list and only the head runs. Its response
 * codes are registered in two maps so that incoming main or message responses reach its handlers,
 * and unclaimed responses go to the task dispatcher. Actions that expect a response get a lazy
 * 10-second alarm, which posts a timeout back into the loop. init must run first, because the
 * public senders drop their messages until the loop has received its own producer scope.
 */
package com.taldalio.core.bluetooth

import com.taldalio.common.MiscUtils
import com.taldalio.common.Tags
import android.content.Context
import com.taldalio.commanddef.MainResponseCode
import com.taldalio.commanddef.MessageCode
import com.taldalio.common.ConnectKey
import com.taldalio.common.d
import com.taldalio.common.e
import com.taldalio.common.i
import com.taldalio.pxidevice.BluetoothActionName
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Each string from MiscUtils.dumpValues is logged under the tag.
 */
private fun dumpValue(tag: Tags, values:ByteArray) =
    MiscUtils.dumpValues(values).forEach {
        Timber.tag(tag.tag).d(it)
    }

internal class ActionManager(
    private val serialNumber: Int,
    taskDispatcher: ()-> TaskDispatcher,
    private val context: Context,
    private val lifecycleScope: CoroutineScope,
    private val btDevice: BtDeviceWrapper,
    private val leTaskControl: ILeTaskCommon,
): IActionManager {

    /**
     * Counts SendKeepAlive emissions so that only every tenth one is logged. The check runs before
     * the increment, so the 1st, 11th, 21st and later such emissions are the ones logged.
     */
    private var keepAliveCounter: Int = 0
    /**
     * Maps a main response code to the action that registered it through a ChannelMain entry; a
     * later action registering the same code replaces the earlier one.
     */
    private val mainActionMap = mutableMapOf<MainResponseCode, ActionExtend>()
    /**
     * Same routing as mainActionMap, for MessageCode values taken from ChannelMessage entries.
     */
    private val messageActionMap = mutableMapOf<MessageCode, ActionExtend>()
    /**
     * FIFO queue of pending actions. The head is the launched one, and the next head is launched
     * when the current head completes or times out, or, for actions without response, right after
     * its own launch.
     */
    private val actionList = mutableListOf<ActionExtend>()
    /**
     * Timeout alarms keyed by action token; entries are added only for ActionWithResponse actions
     * while they wait for responses.
     */
    private val alarmTable = mutableMapOf<String, AlarmInfo>()
    private var actionControlJob: Job? = null
    /**
     * Producer side of the control loop's channel, set by the first ActionScope message. While it
     * is null, every public sender silently drops its message.
     */
    private var actionChannel: ProducerScope<ActionMessage>? = null
    private val leTaskMain = LeTaskMain(leTaskControl)
    private val leTaskMessage = LeTaskMessage(leTaskControl)
    /**
     * Set to false by close or release; once false, deviceCreateGatt refuses to open a connection.
     */
    private var validDeviceFlag = true

    /**
     * The dispatcher provider is stored as a lambda and invoked at each use, so each call gets
     * whatever dispatcher the provider returns at that moment.
     */
    private val taskDispatcher = taskDispatcher

    companion object {
        /**
         * Alarm delay in milliseconds: an action that is not completed within 10 s of its launch,
         * or of its last message response, times out.
         */
        const val ACTION_TIMEOUT = 10000L
        private const val DEBUG = false
        private const val DUMP_RAW_MESSAGE = false
    }

    override suspend fun init() {
        d(Tags.ActionManager, "init")
        // The producer first hands its own scope to the collector and then stays open until
        // cancelled, so the same channel carries every later message.
        val channelFlow = channelFlow<ActionMessage> {
            send(ActionScope(this))
            awaitClose { d(Tags.ActionManager, "await close, action channel") }
        }
        // all action messages are handled one by one in this loop
        actionControlJob = lifecycleScope.launch(Dispatchers.Default) {
            // buffer() lets senders run ahead of the collector, up to the default buffered
            // capacity, before send suspends.
            channelFlow.buffer()
                .onStart { d(Tags.ActionManager, "control loop start") }
                .onCompletion {
                    alarmTable.values.forEach {
                        it.timer.complete(false)
                        it.alarmJob.cancel()
                    }
                    alarmTable.clear()
                    mainActionMap.clear()
                    messageActionMap.clear()
                    d(Tags.ActionManager, "control loop completion")
                }
                .collect { actionMessage ->
                    when(actionMessage) {
                        is ActionScope -> {
                            actionChannel = actionMessage.scope
                        }
                        is EmitAction -> {
                            when(actionMessage.action.name) {
                                BluetoothActionName.SendKeepAlive -> {
                                    if (keepAliveCounter % 10 == 0) {
                                        d(Tags.ActionManager, "emit, ${actionMessage.action.name}")
                                    }
                                    keepAliveCounter++
                                }
                                else -> {}
                            }
                            enqueueAction(actionMessage.action)
                        }
                        is OnActionTimeout -> {
                            processActionTimeout(actionMessage.action)
                        }
                        is OnChannelResponse -> {
                            processChannelResponseCode(actionMessage.channelResponse)
                        }
                        is AOnConnect -> {
                            // Per-task state is reset before the dispatcher sees the new
                            // connection.
                            leTaskControl.reset()
                            taskDispatcher().onConnect(actionMessage.property, actionMessage.connectKey)
                        }
                        is AOnDisconnect -> {
                            // On disconnect the dispatcher is told first. Pending alarms are then
                            // cancelled and awaited, and queued actions are dropped without
                            // calling their cComplete, unlike with ResetAction.
                            taskDispatcher().onDisconnect(actionMessage.connectKey, actionMessage.property, actionMessage.info)
                            leTaskControl.reset()
                            alarmTable.values.forEach {
                                it.timer.complete(false)
                                it.alarmJob.cancelAndJoin()
                            }
                            alarmTable.clear()
                            actionList.clear()
                            mainActionMap.clear()
                            messageActionMap.clear()
                        }
                        is AOnClose -> {
                            // After close, deviceCreateGatt returns early; completing the deferred
                            // resumes the caller suspended in close().
                            this@ActionManager.validDeviceFlag = false
                            this@ActionManager.taskDispatcher().setHandshakeFlag(false)
                            actionMessage.deferred.complete(Unit)
                        }
                        is OnCompleteBluetoothAction -> {
                            onCompleteBluetoothAction(actionMessage.action)
                        }
                        is ResetAction -> {
                            d(Tags.ActionManager, "reset")
                            // Each queued action, the running head included, is removed and
                            // reported as Abort in queue order before alarms and maps are cleared.
                            // Completing the deferred then releases reset().
                            val iterator = actionList.iterator()
                            while (iterator.hasNext()) {
                                val action = iterator.next()
                                iterator.remove()
                                d(Tags.BluetoothAction, "[action#] ${action.desc}, Abort")
                                actionComplete(action, ActionCompleteCode.Abort)
                            }
                            alarmTable.values.forEach {
                                it.timer.complete(false)
                                it.alarmJob.cancel()
                            }
                            alarmTable.clear()
                            actionList.clear()
                            mainActionMap.clear()
                            messageActionMap.clear()
                            actionMessage.deferred.complete(true)
                        }
                        else -> {}
                    }
                }
        }
    }

    override suspend fun release() {
        d(Tags.ActionManager, "release")
        // The dispatcher is released and the device marked invalid before the loop is stopped.
        taskDispatcher().release()
        validDeviceFlag = false
        taskDispatcher().setHandshakeFlag(false)
        // The order matters here. The producer scope is cancelled, which closes the channel; the
        // loop job is then cancelled and joined so that onCompletion has run; after that the
        // tables are cleared and leTaskControl is released last.
        actionChannel?.also {
            // Nulling the field first makes later senders drop their messages instead of sending
            // into a cancelled channel.
            actionChannel = null
            it.cancel(null)
        }
        actionControlJob?.also {
            actionControlJob = null
            it.cancelAndJoin()
        }
        // The alarms are cleared here as well as in onCompletion, after the loop has finished.
        alarmTable.values.forEach {
            it.timer.complete(false)
            it.alarmJob.cancelAndJoin()
        }
        alarmTable.clear()
        actionList.clear()
        mainActionMap.clear()
        messageActionMap.clear()

        leTaskControl.release()
    }

    override suspend fun close() {
        // Without a channel, close returns at once; otherwise it suspends until the loop has
        // processed AOnClose.
        val actionChannel = this.actionChannel ?: return
        CompletableDeferred<Unit>().also { deferred ->
            actionChannel.send(AOnClose(deferred))
        }.await()
    }

    override suspend fun emitBluetoothAction(action: ActionExtend) {
        // The message is dropped without notice while actionChannel is null, just as in onConnect,
        // onDisconnect and completeBluetoothAction.
        actionChannel?.also {
            it.send(EmitAction(action))
        }
    }

    override suspend fun onConnect(property: ConnectionProperty, connectKey: ConnectKey) {
        actionChannel?.send(AOnConnect(property, connectKey))
    }

    override suspend fun onDisconnect(connectKey: ConnectKey, property: ConnectionProperty, info: DisconnectInfo) {
        actionChannel?.also {
            it.send(AOnDisconnect(connectKey, property, info))
        }
    }

    /**
     * Completion is posted to the loop rather than run inline. When this is called from a handler,
     * the action therefore stays queued until the loop reaches this message.
     */
    override suspend fun completeBluetoothAction(action: ActionExtend) {
        actionChannel?.also {
            it.send(OnCompleteBluetoothAction(action))
        }
    }

    /**
     * Unlike the other senders, reset goes through internalSend. A missing channel then completes
     * the deferred with false, so the await does not hang.
     */
    override suspend fun reset() {
        val deferred = CompletableDeferred<Boolean>()
        val action = ResetAction(deferred)
        internalSend(action)
        deferred.await()
    }

    fun deviceCreateBond() {
        btDevice.createBond()
    }

    suspend fun deviceCreateGatt(connectionProperty: ConnectionProperty) {
        d(Tags.BluetoothController, "startConnection, $connectionProperty")
        // After close or release, the connection request is refused with an error log.
        if (!validDeviceFlag) {
            e(Tags.BluetoothController, "startConnection, $connectionProperty")
            return
        }
        btDevice.initGatt(context, connectionProperty, false, serialNumber)
    }

    /**
     * Destroying the GATT connection here only means closing through the loop; no btDevice call is
     * made.
     */
    suspend fun deviceDestroyGatt() {
        close()
    }

    /**
     * Only complete main and message responses enter the loop. Partial message responses are
     * dropped, while unknown message responses and any other kind are only logged.
     */
    suspend fun dispatchChannelResponse(channelResponse: ChannelResponse) {
        when (channelResponse) {
            is ChannelResponseMain -> {
                actionChannel?.send(OnChannelResponse(channelResponse))
            }
            is ChannelResponseMessage -> {
                actionChannel?.send(OnChannelResponse(channelResponse))
            }
            is ChannelResponseMessagePartial -> {
            }
            is ChannelResponseMessageUnknown -> {
                e(Tags.TaskDispatcherMessage, channelResponse.desc())
            }
            else -> {
                e(Tags.TaskDispatcherMain, channelResponse.desc())
            }
        }
    }

    private suspend fun internalSend(message: ActionMessage) {
        actionChannel?.send(message) ?: run {
            e(Tags.ActionManager, "channel null, $message")
            (message as? ResetAction)?.deferred?.complete(false)
        }
    }

    private suspend fun enqueueAction(action: ActionExtend) {
        // The emptiness check is taken before adding, so only an action entering an empty queue is
        // launched now; the others wait until the head finishes. Example: with A running,
        // enqueueing B only logs the queue as "A, B".
        val queueEmptyFlag = actionList.isEmpty()
        actionList.add(action)
        if (queueEmptyFlag) {
            emitAction(action)
        } else {
            d(Tags.ActionManager, "queue action: ${actionList.joinToString { a -> a.name.name }}")
        }
    }

    /**
     * Registers the action's codes and then launches it. An ActionWithoutResponse is completed as
     * soon as cLaunch returns, which also launches the next queued action; an ActionWithResponse
     * stays at the head with an alarm armed.
     */
    private suspend fun emitAction(action: ActionExtend) {
        actionLoad(action)
        when(action.mode) {
            ActionMode.ActionWithoutResponse -> {
                action.cLaunch(action, leTaskMain, leTaskMessage)
            }
            ActionMode.ActionWithResponse -> {
                // The alarm is stored before cLaunch but only started after it returns, so the 10
                // s count begins once the launch is done. The return skips the immediate
                // completion below.
                val timer = CompletableDeferred<Boolean>()
                val alamJob = buildAlarmJob(action, timer)
                val token = action.token
                alarmTable[token] = AlarmInfo(action, timer, alamJob)
                action.cLaunch(action, leTaskMain, leTaskMessage)
                alamJob.start()
                return
            }
        }
        action.raiseCompleteFlag = true
        onCompleteBluetoothAction(action)
    }

    /**
     * A timeout for an action that was already completed or aborted finds nothing in the list and
     * does nothing.
     */
    private suspend fun processActionTimeout(action: ActionExtend) {
        val actionFound = removeActionFromPool(action, "Timeout")
        if (actionFound) {
            actionUnload(action)
            e(Tags.BluetoothAction, "[action!] ${action.desc}, Timeout")
            actionComplete(action, ActionCompleteCode.Timeout)
            val nextAction = actionList.firstOrNull() ?: return
            emitAction(nextAction)
        }
    }

    /**
     * The timer deferred is a one-shot latch shared with the cancel paths: they complete it with
     * false, the alarm completes it with true, and only the first completion counts. An alarm that
     * loses this race after its delay exits without sending OnActionTimeout.
     */
    private fun buildAlarmJob(action: ActionExtend, timerDeferred: CompletableDeferred<Boolean>): Job {
        return lifecycleScope.launch(Dispatchers.Default, CoroutineStart.LAZY) {
            delay(ACTION_TIMEOUT)
            if (!isActive) {
                return@launch
            }

            val complete = timerDeferred.complete(true)
            if (!complete) {
                return@launch
            }
            // runCatching absorbs a failed send, such as a send to a channel already closed by
            // release.
            runCatching {
                val actionChannel = actionChannel ?: return@launch
                actionChannel.send(OnActionTimeout(action))
            }
        }
    }

    /**
     * Matching is by token, not by equality. The false result turns duplicate completions and late
     * timeouts into no-ops and logs the reason.
     */
    private fun removeActionFromPool(action: ActionExtend, reason: String): Boolean {
        return actionList.removeIf { item ->
            val actionFound = item.token == action.token
            actionFound
        }.also {
            if (!it) {
                e(Tags.ActionManager, "action not found, ${action.desc}, $reason")
            }
        }
    }

    /**
     * Only ChannelMain and ChannelMessage codes are routed; other ActionCode kinds are ignored.
     */
    private fun actionLoad(action: ActionExtend) {
        action.actionList.forEach { channel ->
            when (channel) {
                is ChannelMain -> {
                    mainActionMap[channel.code] = action
                }
                is ChannelMessage -> {
                    messageActionMap[channel.code] = action
                }
            }
        }
    }

    /**
     * Removes the codes from the maps whichever action currently owns them there.
     */
    private fun actionUnload(action: ActionExtend) {
        action.actionList.forEach { channel ->
            when (channel) {
                is ChannelMain -> {
                    mainActionMap.remove(channel.code)
                }
                is ChannelMessage -> {
                    messageActionMap.remove(channel.code)
                }
            }
        }
    }

    /**
     * Invokes the completion callback with the outcome. The error line is logged when
     * raiseCompleteFlag was not set, as on the Abort and Timeout paths, which do not set it
     * themselves.
     */
    private suspend fun actionComplete(action: ActionExtend, code: ActionCompleteCode) {
        action.also { extend ->
            extend.cComplete(code)
            if (!extend.raiseCompleteFlag) {
                e(Tags.TaskDispatcher, "error ----------------")
            }
        }
    }

    /**
     * Every main response, claimed or not, goes to leTaskControl first.
     */
    private suspend fun preDispatchMain(channelResponse: ChannelResponseMain) {
        leTaskControl.onReceiveResponse(channelResponse)
    }

    private suspend fun processChannelResponseCode(channelResponse: ChannelResponse) {
        when(channelResponse) {
            is ChannelResponseMain -> {
                processMainResponseCode(channelResponse)
            }
            is ChannelResponseMessage -> {
                processMessageCode(channelResponse)
            }
        }
    }

    private suspend fun processMainResponseCode(channelResponse: ChannelResponseMain) {
        preDispatchMain(channelResponse)

        val action = mainActionMap[channelResponse.code]
        // Unclaimed responses go to the task dispatcher, except Ack, which is dropped when no
        // action has registered it.
        if (action == null) {
            if (channelResponse.code != MainResponseCode.Ack) {
                taskDispatcher().dispatchMain(channelResponse)
            }
            return
        }
        // Wait keeps the action at the head with its alarm untouched, while Complete marks the
        // action and queues its completion. Main responses never rearm the alarm, unlike message
        // responses.
        when (action.channelHandlerMain(action, leTaskMain, leTaskMessage, channelResponse.connectKey, channelResponse.code, channelResponse.values.array())) {
            ActionPolicy.Wait -> {
            }
            ActionPolicy.Complete -> {
                action.raiseCompleteFlag = true
                completeBluetoothAction(action)
            }
        }
    }

    private suspend fun processMessageCode(channelResponse: ChannelResponseMessage) {
        when(channelResponse.code) {
            MessageCode.ConnectionCompleted -> {
                i(Tags.ActionManager, "message code, ${channelResponse.code}")
            }
            else -> {}
        }
        val action = messageActionMap[channelResponse.code]
        // Unclaimed message codes go to the task dispatcher.
        if (action == null) {
            taskDispatcher().dispatchMessage(channelResponse)
            return
        }
        // The running alarm is disarmed before the handler runs, and onActionMessageCodeComplete
        // arms a fresh 10 s one afterwards, so each message response restarts the timeout.
        // Example: messages at 4 s and 9 s after launch move the deadline to 19 s.
        val alarmInfo = alarmTable.remove(action.token)
        alarmInfo?.also {
            it.timer.complete(false)
            it.alarmJob.cancel()
        }

        when (action.channelHandlerMessage(action, leTaskMain, leTaskMessage, channelResponse.connectKey, channelResponse.code, channelResponse.values.array())) {
            ActionPolicy.Wait -> {
            }
            ActionPolicy.Complete -> {
                action.raiseCompleteFlag = true
                completeBluetoothAction(action)
            }
        }
        // This runs even after Complete, because completion is only queued and the action is still
        // listed. onCompleteBluetoothAction later cancels the alarm armed here.
        onActionMessageCodeComplete(action)
    }

    private suspend fun onCompleteBluetoothAction(action: ActionExtend) {
        // Duplicate or late completions return here. Otherwise the action's codes are
        // unregistered, its alarm is disarmed, Ok is reported, and the new queue head is launched.
        if (!removeActionFromPool(action, "Complete")) return
        actionUnload(action)
        when(action.mode) {
            ActionMode.ActionWithoutResponse -> {

            }
            ActionMode.ActionWithResponse -> {
                val item = alarmTable.remove(action.token)
                item?.also {
                    it.timer.complete(false)
                    it.alarmJob.cancel()
                }
            }
        }

        actionComplete(action, ActionCompleteCode.Ok)

        if (alarmTable.isNotEmpty()) {
            d(Tags.ActionManager, "alarms: ${alarmTable.keys.joinToString()}")
        }
        val nextAction = actionList.firstOrNull() ?: return
        emitAction(nextAction)
    }

    private fun onActionMessageCodeComplete(action: ActionExtend) {
        // An action that is no longer queued gets no new alarm, only an error log.
        if (actionList.contains(action)) {
            val timer = CompletableDeferred<Boolean>()
            val alamJob = buildAlarmJob(action, timer)
            val token = action.token
            alarmTable[token] = AlarmInfo(action, timer, alamJob)
            alamJob.start()
        } else {
            e(Tags.ActionManager, "onActionMessageCodeComplete, no action ${action.name}")
        }
    }
}
