package com.taldalio.display_mirror

import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.buffer
import android.media.MediaCodec
import com.taldalio.common.ConnectKey
import com.taldalio.devstub.NetworkProfile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

internal class MainJob internal constructor(
    private val channel: Channel<Any>,
    private val start: suspend (Channel<Any>) -> Unit,
    private val mirror: HostMirror,
    private val key: ConnectKey,
    private val streamingType: StreamingType,
    private val param: ProjectionParam,
    private val startId: Int,
    private val encoderGuard: EncoderGuard,
    private val onCodecConfig: suspend (Long) -> Unit,
    private val onEndOfStream: suspend (Long, EosCond) -> Unit,
    private val onCodecError: suspend (Long, MediaCodec, MediaCodec.CodecException) -> Unit,
    private val network: NetworkProfile,
) {
    /**
     * Each message from the channel is handled by runMainFlow in turn, and collect suspends
     * until the channel closes. onStart runs the start action first, and onCompletion
     * releases resources on normal end, error or cancellation.
     */
    internal suspend operator fun invoke(scope: CoroutineScope) = channel.receiveAsFlow().buffer()
        .onStart { MainJobStartRunner(start, channel)(this) }
        .onCompletion { cause -> MainJobCompletion(mirror, key)(this, cause) }
        .onEach { msg ->
            runMainFlow(
                msg, mirror, streamingType, param, key, channel, startId,
                encoderGuard, onCodecConfig, onEndOfStream, onCodecError,
                scope, network,
            )
        }
        .collect()
}
