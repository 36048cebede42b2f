/*
 * Runs the task's message loop. It collects control messages from the flow and dispatches each by
 * type to LeTaskCommon, so timeouts, submit results, responses, MTU changes, resets and sends are
 * handled one at a time in arrival order. Messages that send again keep their counter, while
 * messages that send next start it at zero. Branches that reply use messageChannel, which a
 * CommonControlScope message sets; they throw NullPointerException if they run before it arrives.
 * The loop logs its start and end and stops the alarms when the flow ends.
 */
package com.taldalio.core.bluetooth

import com.taldalio.commanddef.MainResponseCode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

private class LeTaskCommonInit3(
    private val channel: Flow<CommonControl>,
    private val leTaskCommon: LeTaskCommon
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        channel
            .onStart {
                Timber.Forest.apply {
                    tag("td")
                    d("task message start")
                }
            }
            .onCompletion {
                Timber.Forest.apply {
                    tag("td")
                    d("task message completion")
                }
                // onCompletion runs on normal end, on failure and on cancellation, so alarms are
                // stopped in every case.
                leTaskCommon.stopAlarms()
            }
            .collect { message ->
                when (message) {
                    is TimeoutControlMessage -> leTaskCommon.handleTimeout(leTaskCommon.messageChannel!!, message.alarmKey)

                    is OnChannelControlMessageSubmitResult -> leTaskCommon.handleGattSubmitResult(
                        leTaskCommon.messageChannel!!,
                        SubmitResultOfChannelControlMessage(message.command, message.result)
                    )

                    is ResponseControlMessage -> when (message.response.code) {
                        // Ack and MessageResponse codes carry a channel response and go to the
                        // message handler. Any other code is handled as a bare main response code.
                        MainResponseCode.Ack, MainResponseCode.MessageResponse -> leTaskCommon.internalOnReceiveMessageResponse(
                            leTaskCommon.messageChannel!!,
                            message.response.unpackMessageChannelControlResponse()
                        )

                        else -> leTaskCommon.internalOnReceiveMainResponseCode(message.response)
                    }

                    is ConfigMtuControlMessage -> leTaskCommon.apply {
                        // The task field and AdapterProperty are updated together, so both hold
                        // the same MTU.
                        this.mtu = message.mtu
                        AdapterProperty.mtu = message.mtu
                    }

                    is ConfigSoftwareMtuControlMessage -> leTaskCommon.apply {
                        // The software MTU is mirrored the same way as the MTU above.
                        this.softwareMtu = message.softwareMtu
                        AdapterProperty.softwareMtu = message.softwareMtu
                    }

                    is ResetControlMessage -> {
                        leTaskCommon.internalReset()
                        // The deferred completes only after internalReset returns, so a sender
                        // awaiting it resumes once the reset is done.
                        message.deferred.complete(true)
                    }

                    is SendAgainControlMessage -> leTaskCommon.emitCommand(
                        leTaskCommon.messageChannel!!,
                        message.command,
                        message.counter
                    )

                    is SendNextControlMessage -> leTaskCommon.emitCommand(
                        leTaskCommon.messageChannel!!,
                        message.command,
                        0
                    )

                    is EmitControlMessage -> leTaskCommon.internalSendMessage(
                        leTaskCommon.messageChannel!!,
                        message.command
                    )

                    is CommonControlScope -> leTaskCommon.messageChannel = message.scope
                }
            }
    }
}
