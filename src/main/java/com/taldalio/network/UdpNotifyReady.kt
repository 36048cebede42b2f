/*
 * Carries a Long tag as a UdpNotify; two instances are equal exactly when their tags match.
 */
package com.taldalio.network

internal data class UdpNotifyReady(val tag: Long) : UdpNotify
