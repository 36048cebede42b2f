/*
 * Holds an optional remote InetAddress as a UdpNotify; null is allowed, and data class equality
 * compares it.
 */
package com.taldalio.network

import java.net.InetAddress

internal data class UdpNotifyComplete(val remote: InetAddress?) : UdpNotify
