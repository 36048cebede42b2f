/*
 * Forwards a PC extend-monitor request, tagged with the session UUID, through message.
 */
package com.taldalio.core.bluetooth

import java.util.UUID

internal suspend fun askPcExtendMonitorAction(
    extend: ActionExtend,
    main: LeTaskMain,
    message: LeTaskMessage,
    sessionUuid: UUID) {
    message.askPcExtendMonitor(extend, sessionUuid)
}
