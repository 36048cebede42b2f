/*
 * Pairs an IPv6 address with an integer scope id as one value.
 */
package com.taldalio.network

import java.net.Inet6Address

data class IpRecord(val address: Inet6Address, val scopeId: Int)
