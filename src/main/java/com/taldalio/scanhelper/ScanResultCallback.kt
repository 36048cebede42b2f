/*
 * Listener with one method for each scan message kind: result, interrupt, status and error.
 */
package com.taldalio.scanhelper

import android.bluetooth.le.ScanResult

interface ScanResultCallback {
    fun onScanResult(result: ScanResult)

    fun onInterrupt()

    fun onStatus(status: ScanStatus)

    fun onScanError(errorCode: Int)
}
