/*
 * Sends a display status message; send exceptions reach the caller.
 */
package com.taldalio.display_mirror

import kotlinx.coroutines.channels.SendChannel

suspend fun sendDisplayStatus(
    channel: SendChannel<Any>,
    status: VirtualDisplayStatus,
) {
    channel.send(MMsgDisplayStatus(status))
}
