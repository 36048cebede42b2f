/*
 * Performs the handshake and task start for a PcExtendMonitorIoMsgOnConnect and always reports the
 * outcome to that message's scope channel. Any other message type fails the cast outside the try.
 */
package com.taldalio.tasks.pcExtendMonitor

import com.taldalio.common.ConnectKey
import com.taldalio.devstub.GoModuleInfoOk
import com.taldalio.tasks.CompleteInfo

class PcExtendMonitorServiceRunTaskResult3Connect(
    val msg: PcExtendMonitorIoMsg,
    val connectKey: ConnectKey,
    val service: PcExtendMonitorService,
    val moduleInfo: GoModuleInfoOk
) {
    suspend fun invoke() {
        var err: Throwable? = null
        var bResult: Boolean? = null
        try {
            val ucIo = (msg as PcExtendMonitorIoMsgOnConnect).io
            val accessToken = moduleInfo.accessToken
            service.beginHandshake(ucIo, accessToken)

            val ucIo2 = (msg as PcExtendMonitorIoMsgOnConnect).io

            bResult = service.startTask(ucIo2)
        } catch (e: Throwable) {
            err = e
        }
        val ucScope2 = (msg as PcExtendMonitorIoMsgOnConnect).scope
        val info = CompleteInfo(connectKey, err, bResult, -1)

        ucScope2.channel.send(
            PcExtendMonitorIoMsgResultEx(
                (msg as PcExtendMonitorIoMsgOnConnect).scope,
                info
            )
        )
    }
}
