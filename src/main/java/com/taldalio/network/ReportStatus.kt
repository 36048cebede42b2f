/*
 * P2pMessage pairing a ConnectKey with an integer connection status.
 */
package com.taldalio.network

import com.taldalio.common.ConnectKey

data class ReportStatus(
    val connectKey: ConnectKey,
    val connectionStatus: Int
) : P2pMessage
