/*
 * NetMsg pairing an integer connectionStatus with an optional, nullable Bundle.
 */
package com.taldalio.network

import android.os.Bundle

internal data class NetMsgOnStatusFromPc(
    val connectionStatus: Int,
    val bundle: Bundle?
) : NetMsg
