/*
 * Launch step that reports the given socket state on the message channel.
 */
package com.taldalio.core.bluetooth

internal suspend fun TaskDispatcher.socketStateReportAction(
    extend: ActionExtend,
    main: LeTaskMain,
    message: LeTaskMessage,
    state: Int,
) {
    message.socketStateReport(extend, state)
}
