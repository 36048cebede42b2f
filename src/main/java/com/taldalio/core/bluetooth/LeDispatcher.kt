/*
 * Runs BLE command writes and connection events through one coroutine that collects a callbackFlow
 * of messages, so the queue state is changed only by that collector. init must run first. The
 * collector's first message carries its own ProducerScope, which it stores so that later sends
 * have a channel; until then, messages are logged and dropped. submit posts a CommitCommand. The
 * collector keeps commands in a FIFO, writes only the head, and moves to the next when the write
 * path posts CompleteLeWrite through the proxy. Connect and disconnect events reset both queues,
 * and release closes the channel and waits for the collector.
 */
package com.taldalio.core.bluetooth

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.e
import com.taldalio.pxidevice.BtPacket
import com.taldalio.pxidevice.CommonLeCommand
import com.taldalio.pxidevice.IDispatcherProxy
import com.taldalio.pxidevice.LeCmdResult
import com.taldalio.pxidevice.onDisconnect
import java.nio.ByteBuffer
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.ProducerScope

/**
 * With the default writeCharacteristic, which returns false, every commit fails, so each submitted
 * command completes with NotReady.
 */
class LeDispatcher(
    private val lifecycleOwner: LifecycleOwner,
    private val channelHandler: suspend (ConnectKey, UUID, ByteArray) -> Unit = { _, _, _ -> },
    private val writeCharacteristic: suspend (BtPacket) -> Boolean = { false },
    private val channelOnConnect: suspend (ConnectionProperty, ConnectKey) -> Unit = { _, _ -> },
    private val channelOnDisconnect: suspend (ConnectKey, ConnectionProperty, DisconnectInfo) -> Unit = { _, _, _ -> },
) : ILeCommandDispatcher {
    companion object {
        private const val DEBUG = false
    }

    // Set by the collector from the DispatcherScope message and cleared by release; while it is
    // null, sends are dropped.
    private var dispatcherChannel: ProducerScope<DispatcherMessage>? = null
    private var dispatcherJob: Job? = null

    // Passed into each BtPacket so the write path can post its result back through the channel
    // instead of changing the queue itself.
    private val dispatcherProxy = object : IDispatcherProxy {
        override suspend fun completeLeWrite(command: CommonLeCommand, result: LeCmdResult) {
            if (dispatcherChannel != null) {
                dispatcherChannel?.send(CompleteLeWrite(command, result))
            } else
                e(Tags.Dispatcher, "completeCommand")
        }
    }
    // Set on connect and cleared on disconnect; while it is false, submissions complete with
    // NotReady at once and are not queued.
    private var ioReadyFlag = false
    // FIFO of pending commands, in which the head is the command currently being written.
    private val commandQueue = mutableListOf<CommandData>()

    private suspend fun commit(
        command: CommonLeCommand,
        list: List<ByteBuffer>,
    ): Boolean {
        val packet = BtPacket(command, list, dispatcherProxy)
        // A packet with no buffers, or with any empty backing array, is rejected; the caller
        // handles this the same as a failed write.
        if (packet.values.isEmpty() || packet.values.any { it.array().isEmpty() }) {
            e(Tags.Dispatcher, "Invalid command (size>0).")
            return false
        }

        return writeCharacteristic(packet)
    }

    private suspend fun completeCommandLeWriteInternal(data: CommandData, result: LeCmdResult) {
        data.submitResult.invoke(result)
    }

    // Tokens of commands whose write was accepted and whose completion has not yet arrived; on
    // disconnect these commands get onDisconnect instead of NotReady.
    private val waitCompleteQueue = mutableListOf<Long>()

    private suspend fun internalOnDispatch(key: ConnectKey, uuid: UUID, bs: ByteArray) {
        channelHandler(key, uuid, bs)
    }

    private suspend fun internalSend(message: DispatcherMessage) {
        if (dispatcherChannel != null) {
            dispatcherChannel?.send(message)
        } else {
            e(Tags.Dispatcher, "dispatcher not ready, $message")
        }
    }

    // Works from the head of the queue. If the commit succeeds, it stops and waits for the
    // completion. If it fails, it drops that item, completes it with NotReady and tries the next.
    // Example: for [A, B] where A fails, A gets NotReady and B is written.
    private suspend fun sendNextCommand() {
        val iterator = commandQueue.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            val token = item.command.command.traceTag.token
            waitCompleteQueue.add(token)

            if (commit(item.command, item.values)) {
                // waiting complete callback
                break
            } else {
                waitCompleteQueue.remove(token)
                iterator.remove()
                completeCommandLeWriteInternal(item, LeCmdResult.NotReady)
            }
        }
    }

    private suspend fun submitInternal(data: CommandData) {
        if (!ioReadyFlag) {
            completeCommandLeWriteInternal(data, LeCmdResult.NotReady)
            return
        }

        // Only a submission into an empty queue starts a write; later ones wait for the head's
        // CompleteLeWrite to call sendNextCommand.
        val isFirst = commandQueue.isEmpty()
        commandQueue.add(data)
        if (isFirst) {
            sendNextCommand();
        }
    }

    override suspend fun onDispatch(key: ConnectKey, uuid: UUID, bs: ByteArray) {
        // Unlike the other events, this skips the channel and runs the handler on the caller's
        // coroutine.
        channelHandler(key, uuid, bs)
    }

    override suspend fun onConnect(property: ConnectionProperty, key: ConnectKey) {
        // If init has not stored the scope yet, the event is dropped without the error log that
        // internalSend writes.
        dispatcherChannel?.send(OnConnectCommand(property, key))
    }

    override suspend fun onDisconnect(
        key: ConnectKey,
        property: ConnectionProperty,
        info: DisconnectInfo,
    ) {
        d(Tags.Dispatcher, "onDisconnect")
        dispatcherChannel?.send(OnDisconnectCommand(key, property, info))
    }

    override suspend fun submit(
        command: CommonLeCommand,
        list: List<ByteBuffer>,
        submitResult: suspend (LeCmdResult) -> Unit,
    ): Boolean {
        // Returns true even when the channel is not ready and the message was dropped; the real
        // outcome reaches the caller only through submitResult.
        internalSend(CommitCommand(CommandData(command, list, submitResult)))
        return true
    }

    override suspend fun init() {
        d(Tags.Dispatcher, "init")
        // The producer block sends only its own scope; every later message comes in through
        // dispatcherChannel.
        val channel = callbackFlow<DispatcherMessage> {
            send(DispatcherScope(this))
            awaitClose {
                d(Tags.Dispatcher, "await close, dispatcher callback")
            }
        }
        dispatcherJob = lifecycleOwner.lifecycleScope.launch(Dispatchers.Default + SupervisorJob()) {
            channel
                .onStart { d(Tags.Dispatcher, "start dispatcher channel") }
                .catch { d(Tags.Dispatcher, "stop dispatcher channel") }
                .collect { command ->
                    when (command) {
                        is CommitCommand -> {
                            submitInternal(command.leCommand)
                        }

                        is OnDispatch -> {
                            internalOnDispatch(
                                command.connectKey,
                                command.uuid,
                                command.values.array()
                            )
                        }

                        is CompleteLeWrite -> {
                            val token = command.leCommand.command.traceTag.token

                            // The token is removed before the lookup, so a completion that has no
                            // matching queue entry still clears it.
                            waitCompleteQueue.remove(token)

                            // Matches by token, so the completed item does not have to be the
                            // head.
                            val data =
                                commandQueue.firstOrNull { it.command.command.traceTag.token == command.leCommand.command.traceTag.token }
                            if (data == null) {
                                e(
                                    Tags.Dispatcher,
                                    "missing data, ${command.leCommand.command.traceTag}"
                                )
                                // Returns without calling sendNextCommand, so a stale completion
                                // does not start another write.
                                return@collect
                            }

                            commandQueue.remove(data)

                            completeCommandLeWriteInternal(data, command.reason)
                            sendNextCommand()
                        }

                        is DispatcherScope -> {
                            dispatcherChannel = command.scope
                        }


                        is OnConnectCommand -> {
                            d(Tags.Dispatcher, "onConnect")
                            ioReadyFlag = true
                            // Leftover entries are dropped without their submitResult being
                            // called.
                            commandQueue.clear()
                            waitCompleteQueue.clear()
                            channelOnConnect(command.property, command.connectKey)
                        }

                        is OnDisconnectCommand -> {
                            d(Tags.Dispatcher, "onDisconnect")
                            ioReadyFlag = false

                            // Commands that were never written complete with NotReady, while
                            // in-flight ones get onDisconnect instead. Example: for [A in flight,
                            // B, C], B and C get NotReady and A gets onDisconnect.
                            commandQueue.filter { !waitCompleteQueue.contains(it.command.command.traceTag.token) }.forEach {
                                completeCommandLeWriteInternal(it, LeCmdResult.NotReady)
                            }
                            commandQueue.removeAll { !waitCompleteQueue.contains(it.command.command.traceTag.token) }
                            commandQueue.forEach { data ->
                                data.command.command.onDisconnect()
                            }

                            // Clearing both queues makes a late CompleteLeWrite for an in-flight
                            // command fall into the missing-data branch.
                            waitCompleteQueue.clear()
                            commandQueue.clear()

                            channelOnDisconnect(
                                command.connectKey,
                                command.property,
                                command.info
                            )
                        }
                    }
                }
        }
    }

    override suspend fun release() {
        d(Tags.Dispatcher, "release")
        // The field is cleared before close, so sends after this point are logged and dropped;
        // closing the channel lets the collector finish.
        dispatcherChannel?.let {
            dispatcherChannel = null
            it.close()
        }
        dispatcherJob?.let {
            dispatcherJob = null
            // Waits for the collector to finish handling the messages it has already received.
            it.join()
        }
    }
}
