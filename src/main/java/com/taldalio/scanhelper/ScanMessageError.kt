package com.taldalio.scanhelper

import F7.w_2

/**
 * Equality includes round, so the same error code from different rounds is not equal.
 */
internal data class ScanMessageError(val round: Long, val errorCode: Int, val scope: w_2): ScanMessage
