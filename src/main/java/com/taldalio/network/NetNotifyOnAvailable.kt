/*
 * NetNotify variant holding the Android Network it refers to.
 */
package com.taldalio.network

import android.net.Network

internal data class NetNotifyOnAvailable(
    val network: Network
) : NetNotify
