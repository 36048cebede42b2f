package com.taldalio.scanhelper

import F7.w_2

import android.bluetooth.le.ScanResult

/**
 * Equality includes round, so the same result from two rounds gives two distinct messages.
 */
internal data class ScanMessageDevice(val round: Long, val scanResult: ScanResult, val scope: w_2): ScanMessage
