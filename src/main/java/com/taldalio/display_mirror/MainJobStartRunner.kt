/*
 * Logs that the main flow is starting, then runs the supplied start action with the message
 * channel.
 */
package com.taldalio.display_mirror

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

/**
 * onStart action of the main flow.
 */
internal class MainJobStartRunner internal constructor(
    private val start: suspend (Channel<Any>) -> Unit,
    private val channel: Channel<Any>,
) {
    suspend operator fun invoke(collector: FlowCollector<*>) {
        // A Timber tag applies only to the next log call, so it must come directly before
        // Timber.d.
        Timber.tag("host-mirror")
        Timber.d("main flow start")
        // This runs from onStart, so an exception here ends collection before any message is
        // handled.
        start(channel)
    }
}
