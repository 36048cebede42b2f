package com.taldalio.scanqr

/**
 * Intent extra keys; the result intent carries the raw QR text under EXTRA_SCAN_RESULT.
 */
object Extras {

    /**
     * The name used to lookup the scan result
     */
    const val EXTRA_SCAN_RESULT = "com.taldalio.scanhelper.EXTRA_SCAN_RESULT"
}
