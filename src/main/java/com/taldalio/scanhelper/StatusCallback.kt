/*
 * Contract for receiving a disposal notice and reported ScanStatus values.
 */
package com.taldalio.scanhelper

interface StatusCallback {
    fun onDispose()

    fun onReport(status: ScanStatus)
}
