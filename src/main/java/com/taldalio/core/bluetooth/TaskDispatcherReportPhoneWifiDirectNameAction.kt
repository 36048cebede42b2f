/*
 * Stores a Wi-Fi Direct name. When invoked, it hands the name with extend to the message task's
 * report call, and main goes unused.
 */
package com.taldalio.core.bluetooth

internal class TaskDispatcherReportPhoneWifiDirectNameAction(
    private val wifiDirectName: String
) : suspend (ActionExtend, LeTaskMain, LeTaskMessage) -> Unit {

    override suspend fun invoke(extend: ActionExtend, main: LeTaskMain, message: LeTaskMessage) {
        message.reportPhoneWifiDirectName(extend, wifiDirectName)
    }
}
