/*
 * Requests server IP information limited to IPv6 and passes the action extend through unchanged.
 */
package com.taldalio.core.bluetooth

import com.taldalio.commanddef.IpType

suspend fun LeTaskMessage.readIpV6Action(
    extend: ActionExtend,
) = requestServerIpInfo(extend, IpType.IPv6)
