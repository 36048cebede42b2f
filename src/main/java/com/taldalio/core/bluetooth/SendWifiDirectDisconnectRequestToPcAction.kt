/*
 * Launch step that sends the Wi-Fi Direct disconnect request to the PC on the message channel.
 */
package com.taldalio.core.bluetooth

internal suspend fun TaskDispatcher.sendWifiDirectDisconnectRequestToPcAction(
    extend: ActionExtend,
    main: LeTaskMain,
    message: LeTaskMessage,
) {
    message.sendWifiDirectDisconnectRequestToPc(extend)
}
