/*
 * Launch step that passes the battery level to the message channel.
 */
package com.taldalio.core.bluetooth

internal suspend fun TaskDispatcher.sendBatteryLevelAction(
    extend: ActionExtend,
    main: LeTaskMain,
    message: LeTaskMessage,
    level: Int,
) {
    message.sendBatteryLevel(extend, level)
}
