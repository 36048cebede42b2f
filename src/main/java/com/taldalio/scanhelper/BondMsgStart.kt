package com.taldalio.scanhelper

import F7.w_2
import android.bluetooth.le.ScanResult

/**
 * Pairs the scan result to bond with the scope to use.
 */
internal data class BondMsgStart(
    val scope: w_2,
    val scanResult: ScanResult
) : BondMsg
