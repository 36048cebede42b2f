/*
 * Takes a collector and an error and does nothing with either.
 */
package com.taldalio.network

import kotlinx.coroutines.flow.FlowCollector

class UdpPing4ExceptionHandler {

    suspend operator fun invoke(scope: FlowCollector<*>, e: Throwable) {}
}
