/*
 * Sends every path from the flow into the channel, then closes it so receivers stop, but only if
 * the flow completes normally.
 */
package com.taldalio.fshelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import java.nio.file.Path

suspend fun CoroutineScope.sendPaths(pathFlow: Flow<Path>, channel: Channel<Path>) {
    pathFlow.collect { topPath -> channel.send(topPath) }
    channel.close()
}
