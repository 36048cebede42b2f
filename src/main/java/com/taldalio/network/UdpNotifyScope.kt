/*
 * Wraps a ProducerScope that emits UdpNotify values as a UdpNotify itself; equality uses the
 * scope's equals.
 */
package com.taldalio.network

import kotlinx.coroutines.channels.ProducerScope

internal data class UdpNotifyScope(val scope: ProducerScope<UdpNotify>) : UdpNotify
