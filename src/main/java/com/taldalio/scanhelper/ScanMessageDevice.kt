/*
 * Scan message holding a round number, one BLE scan result and a SendChannel for ScanMessage
 * values.
 */
package com.taldalio.scanhelper

import kotlinx.coroutines.channels.SendChannel

import android.bluetooth.le.ScanResult

internal data class ScanMessageDevice(val round: Long, val scanResult: ScanResult, val scope: SendChannel<ScanMessage>): ScanMessage
