/*
 * Builds each main-channel command through MainCommandFactory, wraps it in a MainTaskLeCommand
 * together with the response code expected to complete it, and passes the task to control.send.
 * With LeTaskCommon as control, the task is only posted to its queue, so each method returns
 * before the command has been sent or answered. Only disconnectCurrentConnection and
 * keepAliveFeedback pass a completion callback; the other methods give no result back to the
 * caller. Keep-alive, read-temp and write-temp tasks are built with a null response code.
 */
package com.taldalio.core.bluetooth

import com.taldalio.commanddef.MainResponseCode
import com.taldalio.core.bluetooth.main.MainCommandFactory
import com.taldalio.pxidevice.LeCmdResult
import com.taldalio.pxidevice.RegisterOsCode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

class LeTaskMain(private val control: ILeTaskCommon) : ILeTaskMain {
     /**
      * Completion is tied to ReadTempResponse, the same code used by getApModeInfo.
      */
     override suspend fun checkWifiDirectConnectedDevice(action: ActionExtend) {
        val command = MainCommandFactory.buildCmdCheckWifiDirectConnectedDevice(action)
        val task = MainTaskLeCommand(
            action,
            command,
            responseCode = MainResponseCode.ReadTempResponse
            )
        control.send(task)
    }

    /**
     * The completion callback traces the command with its result and error code, then passes only
     * the result to onComplete.
     */
    override suspend fun disconnectCurrentConnection(action: ActionExtend, macAddress: String, onComplete: suspend (LeCmdResult) -> Unit) {
        val command = MainCommandFactory.buildCmdDisconnectCurrentConnection(action, macAddress)
        val task = MainTaskLeCommand(
            action,
            command,
            responseCode = MainResponseCode.DisconnectCurrentConnectionResponse,
            onComplete = { result, errorCode ->
                TraceCmd.cComplete(command, result, errorCode)
                onComplete(result)
            }
        )
        control.send(task)
    }

     override suspend fun getApModeInfo(action: ActionExtend) {
        val command = MainCommandFactory.buildCmdGetApModeInfo(action)
        control.send(
            MainTaskLeCommand(
                action,
                command,
                responseCode = MainResponseCode.ReadTempResponse
            )
        )
    }

     /**
      * The callback runs debugCallback in a fresh coroutineScope with the result; the error code
      * is not forwarded.
      */
     override suspend fun keepAliveFeedback(
        action: ActionExtend,
        timestamp: Long,
        debugCallback: suspend CoroutineScope.(result: LeCmdResult)->Unit)
    {

        val command = MainCommandFactory.buildCmdKeepAliveFeedback(action)
        control.send(
            MainTaskLeCommand(
                action,
                command,
                responseCode = null,
                onComplete = { result, errorCode ->
                    coroutineScope {
                        debugCallback(result)
                    }
                }
            )
        )
    }

     /**
      * No response code is expected for this test command.
      */
     override suspend fun readTempTest(action: ActionExtend) {
        control.send(MainTaskLeCommand(action, MainCommandFactory.buildCmdReadTemp(action), responseCode = null))
    }

     override suspend fun sendLeGetMtuSizeCommand(action: ActionExtend) {
        val command = MainCommandFactory.buildCmdGetMtuSize(action)
        control.send(
            MainTaskLeCommand(
                action,
                command,
                responseCode = MainResponseCode.GetMtuSizeResponse
            )
        )
    }

     override suspend fun sendLeRegisterCommand(action: ActionExtend, osCode: RegisterOsCode) {
        val command = MainCommandFactory.buildCmdRegister(action, osCode)
        control.send(
            MainTaskLeCommand(
                action,
                command,
                responseCode = MainResponseCode.RegisterResponse
            )
        )
    }

    /**
     * No response code is expected, as with readTempTest.
     */
    override suspend fun writeTempTest(action: ActionExtend) {
        control.send(MainTaskLeCommand(action, MainCommandFactory.buildCmdWriteTemp(action), responseCode = null))
    }
}
