/*
 * Launch step that sends the write-temp test command on the main channel.
 */
package com.taldalio.core.bluetooth

internal suspend fun TaskDispatcher.writeTempTestAction(
    extend: ActionExtend,
    main: LeTaskMain,
    message: LeTaskMessage
) {
    main.writeTempTest(extend)
}
