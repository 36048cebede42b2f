/*
 * Exposes a suspending invoke operator that takes a producer scope of nullable values.
 */
package com.taldalio.network

import kotlinx.coroutines.channels.ProducerScope

internal object InitJobChannelBlock {
    suspend operator fun invoke(scope: ProducerScope<Any?>) {

    }
}
