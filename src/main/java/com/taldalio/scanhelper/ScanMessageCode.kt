/*
 * Distinct integer codes for four scan message kinds: result, interrupt, status and error.
 */
package com.taldalio.scanhelper

object ScanMessageCode {
    const val SCAN_RESULT = 0x01
    const val SCAN_INTERRUPT = 0x02
    const val SCAN_STATUS = 0x03
    const val SCAN_ERROR = 0x04
}
