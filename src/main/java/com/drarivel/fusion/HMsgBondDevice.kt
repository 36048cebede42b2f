/*
 * HMsg that wraps one Bluetooth LE ScanResult as its payload.
 */
package com.drarivel.fusion

import android.bluetooth.le.ScanResult

internal data class HMsgBondDevice(val scanResult: ScanResult) : HMsg
