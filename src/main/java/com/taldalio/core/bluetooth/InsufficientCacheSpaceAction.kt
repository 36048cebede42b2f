/*
 * Forwards the insufficient cache space action, with its extend, to the message side.
 */
package com.taldalio.core.bluetooth

internal suspend fun insufficientCacheSpaceAction(extend: ActionExtend, main: LeTaskMain, message: LeTaskMessage) {
    message.insufficientCacheSpace(extend)
}
