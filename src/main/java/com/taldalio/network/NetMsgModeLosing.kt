/*
 * NetMsg pairing a NetSpec with the android.net.Network it concerns.
 */
package com.taldalio.network

import android.net.Network

data class NetMsgModeLosing(val netSpec: NetSpec, val network: Network): NetMsg
