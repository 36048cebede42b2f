package com.taldalio.display_mirror

import kotlinx.coroutines.channels.Channel

suspend fun sendDisplayStatus(
    channel: Channel<Any>,
    status: VirtualDisplayStatus,
) {
    // Suspends while the channel is full and throws if it is closed.
    channel.send(MMsgDisplayStatus(status))
}
