/*
 * NetMsg holding a Boolean flag and a Bundle that may be null.
 */
package com.taldalio.network

import android.os.Bundle

internal data class NetMsgOnRecoverStatus(
    val previousWiFiDirectConnectStatus: Boolean,
    val bundle: Bundle?
) : NetMsg
