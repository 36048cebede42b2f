package com.taldalio.scanhelper

import F7.w_2

/**
 * Carries the same uuid and deviceName pair as QrInfo, together with a scope.
 */
internal data class ScanControlRestart(val scope: w_2, val uuid: String, val deviceName: String): ScanControl
