/*
 * Launch step that sends the keyboard-mouse switch-back request on the message channel.
 */
package com.taldalio.core.bluetooth

internal suspend fun TaskDispatcher.sendKmSwitchBackToServerAction(
    extend: ActionExtend,
    main: LeTaskMain,
    message: LeTaskMessage,
) {
    message.sendKmSwitchBackToServer(extend)
}
