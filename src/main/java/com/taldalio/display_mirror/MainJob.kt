package com.taldalio.display_mirror

import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.buffer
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
    private val onCodecConfig: Function2<*, *, *>,
    private val onEndOfStream: Function3<*, *, *, Unit>,
    private val onCodecError: Function4<*, *, *, *, *>,
    private val network: NetworkProfile,
) {
    /**
     * Each item from the flow built from channel runs a full runMainFlow pass, and collect
     * suspends until that flow ends. onStart runs the start action first, and onCompletion
     * releases resources on normal end, error or cancellation.
     */
    internal suspend operator fun invoke(scope: CoroutineScope) = channel.receiveAsFlow().buffer()
        .onStart { MainJobStartRunner(start, channel)(this) }
        .onCompletion { cause -> MainJobCompletion(mirror, key)(this, cause) }
        .onEach {
            runMainFlow(
                mirror, streamingType, param, key, channel, startId,
                encoderGuard, onCodecConfig, onEndOfStream, onCodecError,
                scope, network,
            )
        }
        .collect()
}
