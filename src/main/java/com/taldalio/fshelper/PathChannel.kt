package com.taldalio.fshelper

import java.nio.file.Path
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.channels.Channel

/**
 * Emit all [Path] from a [Flow] into a [channel]
 */
internal suspend fun pathChannel(
    pathFlow: Flow<Path>,
    channel: Channel<Path>,
) {
    pathFlow.collect {
        channel.send(it)
    }

    // Closing ends iteration for receivers once every path has been sent.
    channel.close()
}
