/*
 * A single suspending handler that takes a serial and a String and may throw.
 */
package com.taldalio.tasks

interface IClipboardDataCallback {
    @Throws(Throwable::class)
    suspend fun onReceiveClipboardData(
        serial: Int,
        clipboardData: String
    )
}
