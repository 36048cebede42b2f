/*
 * Sends the keyboard/mouse switch response through message for the given action extend.
 */
package com.taldalio.core.bluetooth

internal suspend fun keyboardMouseSwitchAction(
    extend: ActionExtend,
    main: LeTaskMain,
    message: LeTaskMessage
) {
    message.responseKeyboardMouseSwitch(extend)
}
