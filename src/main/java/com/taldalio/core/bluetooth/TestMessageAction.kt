package com.taldalio.core.bluetooth

/**
 * Null values throws NullPointerException; fewer than two bytes sends an empty list.
 */
internal suspend fun testMessageAction(
    extend: ActionExtend,
    main: LeTaskMain,
    message: LeTaskMessage,
    values: ByteArray?
) {
    // payload without the first two bytes
    val bytes = values!!.slice(2 until values.size)
    message.responseTestMessage(extend, bytes)
}
