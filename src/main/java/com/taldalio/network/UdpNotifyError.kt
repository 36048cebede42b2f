/*
 * Wraps a nullable Throwable as a UdpNotify; equality and hashCode follow the Throwable's own.
 */
package com.taldalio.network

internal data class UdpNotifyError(val t: Throwable?) : UdpNotify
