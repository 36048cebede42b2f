/*
 * Receives network probe reports through a suspending call, and mismatch notices that carry a
 * connection key and two record tags.
 */
package com.taldalio.network

import com.taldalio.common.ConnectKey
import com.taldalio.devstub.RecordTag

interface NetCallback {
    suspend fun onProbeReport(report: NetworkReport)

    fun onReportMismatch(
        connectKey: ConnectKey,
        currentRecordTag: RecordTag,
        recordTag: RecordTag,
    )
}
