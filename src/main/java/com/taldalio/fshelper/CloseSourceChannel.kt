/*
 * Closes the shared path channel normally whenever invoked, ignoring the collector and any
 * completion cause passed in.
 */
package com.taldalio.fshelper

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector
import java.nio.file.Path

internal class CloseSourceChannel(private val conversionChannel: Channel<Path>) {
    suspend operator fun invoke(collector: FlowCollector<Long>, cause: Throwable?) {
        conversionChannel.close(null)
    }
}
