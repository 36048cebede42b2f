/*
 * Connection-level LE requests, each running under an ActionExtend; some report their outcome as a
 * LeCmdResult passed to a suspending callback.
 */
package com.taldalio.core.bluetooth

import com.taldalio.pxidevice.LeCmdResult
import com.taldalio.pxidevice.RegisterOsCode
import kotlinx.coroutines.CoroutineScope

interface ILeTaskMain {
    suspend fun sendLeRegisterCommand(action: ActionExtend, osCode: RegisterOsCode)
    /**
     * onComplete gets the LeCmdResult, while keepAliveFeedback passes its result to a callback
     * that runs with a CoroutineScope receiver.
     */
    suspend fun disconnectCurrentConnection(action: ActionExtend, macAddress: String, onComplete: suspend (LeCmdResult) -> Unit)
    suspend fun getApModeInfo(action: ActionExtend)
    suspend fun keepAliveFeedback(action: ActionExtend, timestamp: Long, debugCallback: suspend CoroutineScope.(result: LeCmdResult) -> Unit)
    suspend fun sendLeGetMtuSizeCommand(action: ActionExtend)
    suspend fun writeTempTest(action: ActionExtend)
    suspend fun readTempTest(action: ActionExtend)
    suspend fun checkWifiDirectConnectedDevice(action: ActionExtend)
}
