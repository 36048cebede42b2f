/*
 * Named integer constants for network mode events and modes.
 */
package com.taldalio.network

object NetModeCode {
    const val NET_MODE_EVENT = 53
    const val NET_MODE_DEFAULT_ACTIVE = 54
    const val NET_MODE_WIFI_DIRECT = 55
}
