/*
 * Sends the supplied phone name back as a response through message.
 */
package com.taldalio.core.bluetooth

internal suspend fun phoneNameAction(
    extend: ActionExtend,
    main: LeTaskMain,
    message: LeTaskMessage,
    phoneName: String?
) {
    message.responsePhoneName(extend, phoneName!!)
}
