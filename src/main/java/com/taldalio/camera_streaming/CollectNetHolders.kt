/*
 * Suspends until a holder arrives on the channel and returns it. Collection stops after that one
 * item, so the completion log runs on every call, including a cancelled wait.
 */
package com.taldalio.camera_streaming

import com.taldalio.nsdtool.NetHolder
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.receiveAsFlow
import timber.log.Timber

suspend fun receiveNetHolder(netHolders: Channel<NetHolder>): NetHolder =
    netHolders
        .receiveAsFlow()
        .conflate()
        .onCompletion {
            Timber.tag("CS").d("net holder flow completion")
        }
        .first()
