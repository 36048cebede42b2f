/*
 * Forwards network callbacks into the CentralHost control channel as Cmm messages, and sends
 * nothing while that channel is null.
 */
package com.drarivel.core

import channelhelper.sendNonNull
import com.taldalio.common.ConnectKey
import com.taldalio.devstub.RecordTag
import com.taldalio.network.NetCallback
import com.taldalio.network.NetworkReport

private class CentralNetCallback(private val centralHost: CentralHost) : NetCallback {
    override suspend fun onProbeReport(report: NetworkReport) {
        centralHost.controlChannel?.send(CmmNetProbeReport(report = report))
    }

    override fun onReportMismatch(
        connectKey: ConnectKey,
        currentRecordTag: RecordTag,
        recordTag: RecordTag,
    ) {
        // This callback is not a suspend function, so it cannot call the suspending send and goes
        // through sendNonNull instead.
        centralHost.controlChannel?.sendNonNull(
            CmmNetReportMismatch(
                connectKey = connectKey,
                currentRecordTag = currentRecordTag,
                recordTag = recordTag
            )
        )
    }
}
