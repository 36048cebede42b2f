/*
 * Loop message that resets task state, then forwards a new connection to the dispatcher.
 */
package com.taldalio.core.bluetooth

import com.taldalio.common.ConnectKey

internal data class AOnConnect(
    val property: ConnectionProperty,
    val connectKey: ConnectKey
): ActionMessage
