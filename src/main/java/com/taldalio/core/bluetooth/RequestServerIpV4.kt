/*
 * Asks the message side for the server IP table of the IPv4 type.
 */
package com.taldalio.core.bluetooth

import com.taldalio.commanddef.IpType

internal suspend fun requestServerIpV4(message: LeTaskMessage, extend: ActionExtend) {
    message.requestServerIpInfo(extend, IpType.IPv4)
}
