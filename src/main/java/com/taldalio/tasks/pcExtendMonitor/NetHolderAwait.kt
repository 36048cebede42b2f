/*
 * Suspends while the net-holder channel is read through a chain of x6 calls, returning what q
 * yields. The onCompletion log fires however the intermediate flow ends, including by error or
 * cancellation.
 */
package com.taldalio.tasks.pcExtendMonitor

import com.taldalio.nsdtool.NetHolder
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.onCompletion
import timber.log.Timber
import x6.h
import x6.m
import x6.q

internal suspend fun awaitNetHolder(netHolderChannel: Channel<NetHolder>) =
    netHolderChannel.m().h()
        .onCompletion { _ ->
            Timber.tag("EXTEND_SERVICE").d("net holder flow completion")
        }
        .q()
