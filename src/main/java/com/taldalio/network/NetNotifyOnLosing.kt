/*
 * Wraps one Network as a NetNotify, so equality follows that Network's equals.
 */
package com.taldalio.network

import android.net.Network

internal data class NetNotifyOnLosing(
    val network: Network,
): NetNotify
