/*
 * Drives the shared TestCompanionObject.preparing flag from progress callbacks. It is true only
 * after onPreProcess, until a summary, progress or completion callback clears it.
 */
package com.drarivel.fusion

import com.taldalio.fshelper.IProgressInfo

class ProgressInfo : IProgressInfo {
    override fun onSummary(totalFile: Int, totalSize: Long) {
        TestCompanionObject.preparing.value = false
    }
    override fun onPreProcess() {
        TestCompanionObject.preparing.value = true
    }

    override fun onProgress(processedFile: Int, processedSize: Long) {
        TestCompanionObject.preparing.value = false
    }

    override fun onComplete() {
        TestCompanionObject.preparing.value = false
    }
}
