/*
 * NetNotify variant pairing an Android Network with a blocked Boolean flag.
 */
package com.taldalio.network

import android.net.Network

internal data class NetNotifyOnBlockedStatusChanged(
    val network: Network,
    val blocked: Boolean
) : NetNotify
