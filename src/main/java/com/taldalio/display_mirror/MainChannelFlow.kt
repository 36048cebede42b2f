/*
 * Sends an MMsgScope wrapping this producer first, then suspends until the channel closes and logs
 * the close.
 */
package com.taldalio.display_mirror

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import timber.log.Timber

internal suspend fun ProducerScope<MMsg>.mainChannelFlow() {
    send(MMsgScope(this))
    awaitClose {
        Timber.tag("mirror-service");
        Timber.d("await close")
    }
}
