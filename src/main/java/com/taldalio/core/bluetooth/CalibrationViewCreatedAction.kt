/*
 * Tells message that the calibration view was created, passing the action extend.
 */
package com.taldalio.core.bluetooth

internal suspend fun calibrationViewCreatedAction(
    extend: ActionExtend,
    main: LeTaskMain,
    message: LeTaskMessage
) {
    message.calibrationViewCreated(extend)
}
