/*
 * Channel message carrying only the scan result it concerns.
 */
package com.taldalio.scanhelper

import android.bluetooth.le.ScanResult

internal data class BondMsgTimeout(
    val scanResult: ScanResult
) : BondMsg
