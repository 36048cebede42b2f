/*
 * Forwards a request to stop PC extend, tagged with the session UUID, through message.
 */
package com.taldalio.core.bluetooth

import java.util.UUID

internal suspend fun askStopPcExtendAction(
    extend: ActionExtend,
    main: LeTaskMain,
    message: LeTaskMessage,
    sessionUuid: UUID) {
    message.askStopPcExtend(extend, sessionUuid)
}
