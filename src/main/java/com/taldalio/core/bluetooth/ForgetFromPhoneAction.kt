/*
 * Asks the message side to forget a MAC address and routes its result through
 * forgetFromPhoneResult to a yes/no callback.
 */
package com.taldalio.core.bluetooth

internal suspend fun forgetFromPhoneAction(
    extend: ActionExtend,
    main: LeTaskMain,
    message: LeTaskMessage,
    macAddress: String,
    callback: (Boolean) -> Unit
) {
    message.forgetFromPhone(extend, macAddress) { result ->
        forgetFromPhoneResult(callback, result)
    }
}
