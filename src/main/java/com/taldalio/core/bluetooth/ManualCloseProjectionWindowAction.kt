/*
 * Runs the message's manualCloseProjectionWindow with the given extend and returns its result.
 */
package com.taldalio.core.bluetooth

internal suspend fun manualCloseProjectionWindowAction(
    extend: ActionExtend,
    main: LeTaskMain,
    message: LeTaskMessage,
) = message.manualCloseProjectionWindow(extend)
