/*
 * Channel message that bundles a SendChannel of BondMsg with a scan result.
 */
package com.taldalio.scanhelper

import kotlinx.coroutines.channels.SendChannel
import android.bluetooth.le.ScanResult

internal data class BondMsgStart(
    val scope: SendChannel<BondMsg>,
    val scanResult: ScanResult
) : BondMsg
