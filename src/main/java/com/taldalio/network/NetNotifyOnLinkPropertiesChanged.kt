/*
 * Immutable NetNotify value pairing a Network with LinkProperties; data-class equality compares
 * both fields.
 */
package com.taldalio.network

import android.net.LinkProperties
import android.net.Network

internal data class NetNotifyOnLinkPropertiesChanged(
    val network: Network,
    val properties: LinkProperties,
): NetNotify
