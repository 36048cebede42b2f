/*
 * Posts an end-of-stream message with the signature and condition to the channel.
 */
package com.taldalio.display_mirror

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel

internal class EndOfStreamSender internal constructor(
    private val channel: Channel<Any>,
    private val signature: Long,
    private val cond: EosCond,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // A failed send, such as on a closed channel, is ignored.
        runCatching {
            channel.send(MMsgEncoderEos(signature, cond))
        }
    }
}
