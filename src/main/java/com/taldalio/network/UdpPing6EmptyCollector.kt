/*
 * Takes a flow collector and returns at once, emitting nothing.
 */
package com.taldalio.network

import kotlinx.coroutines.flow.FlowCollector

class UdpPing6EmptyCollector {

    suspend operator fun invoke(scope: FlowCollector<*>) {}
}
