package com.taldalio.network

import kotlinx.coroutines.channels.SendChannel

/**
 * Event that hands over a value of type SendChannel.
 */
internal data class NetEventScope(
    val scope: SendChannel<NetEvent>,
) : NetEvent
