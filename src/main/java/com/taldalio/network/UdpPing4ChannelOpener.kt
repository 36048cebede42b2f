/*
 * Sends its own producer scope into the channel as a UdpNotifyScope, then suspends until the
 * channel closes.
 */
package com.taldalio.network

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

class UdpPing4ChannelOpener {

    suspend operator fun invoke(scope: ProducerScope<UdpNotify>) {
        scope.send(
            UdpNotifyScope(
                scope
            )
        )
        scope.awaitClose {}
    }
}
