/*
 * Passes each control message to LeTaskMessage in order, so changes to its channel, MTU and
 * software MTU happen one after another. A MessageControlScope must arrive before any message that
 * reads messageChannel, because those handlers assert it with !! and would throw otherwise.
 */
package com.taldalio.core.bluetooth

internal class LeTaskMessageInit3Collector(
    private val taskMessage: LeTaskMessage
) {
    @Suppress("unused")
    suspend operator fun invoke(value: MessageControl) {
        when (value) {
            is MessageControlScope -> {
                // The stored scope is the channel argument that every later handler receives.
                taskMessage.messageChannel = value.scope
            }

            is ConfigMtu -> {
                taskMessage.mtu = value.mtu
            }

            is ConfigSoftwareMtu -> {
                taskMessage.softwareMtu = value.softwareMtu
            }

            is EmitMessage -> {
                taskMessage.internalSendMessage(
                    taskMessage.messageChannel!!,
                    value.command,
                )
            }

            is ResponseMessage -> {
                taskMessage.internalOnReceiveMessageResponse(
                    taskMessage.messageChannel!!,
                    value.msgResponseCode,
                    value.sn,
                )
            }

            is ResetMessage -> {
                taskMessage.internalReset()
                // The deferred is completed only after internalReset returns, so a caller awaiting
                // it sees the reset already done.
                value.deferred.complete(true)
            }

            is TimeoutMessage -> {
                taskMessage.handleTimeout(
                    taskMessage.messageChannel!!,
                    value.command,
                    value.counter,
                )
            }

            is SendAgain -> {
                taskMessage.emitCommand(
                    taskMessage.messageChannel!!,
                    value.command,
                    value.counter,
                )
            }

            is SendNext -> {
                // A next command starts again from counter 0, while SendAgain keeps the counter it
                // carries.
                taskMessage.emitCommand(
                    taskMessage.messageChannel!!,
                    value.command,
                    0,
                )
            }
            
            is OnChannelMessageSubmitResult -> {
                // Only the last value of a command reports the submit result.
                if (value.command.valueIndex + 1 != value.command.values.size) {
                    // For a command with 3 values, only valueIndex 2 gets past this check. For
                    // indexes 0 and 1, return leaves the whole invoke.
                    return
                }
                taskMessage.handleSubmitResult(
                    taskMessage.messageChannel!!,
                    SubmitResultOfChannelMessage(
                        value.command.command,
                        value.result,
                    ),
                )
            }
        }
    }
}
