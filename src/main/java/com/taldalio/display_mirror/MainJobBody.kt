/*
 * Runs one mirroring session by collecting the message flow until it ends. Every message goes to
 * the collector that comparer builds from the session arguments and this coroutine scope.
 * onCompletion runs whether the flow finishes, fails or is cancelled, so mainFlowCompletion's
 * teardown always follows collection.
 */
package com.taldalio.display_mirror

import com.taldalio.common.ConnectKey
import com.taldalio.devstub.NetworkProfile
import android.content.Intent
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

internal suspend fun CoroutineScope.mainJobBody(
    channelFlow: Flow<MMsg>,
    deferred: CompletableDeferred<*>,
    echelon: MirrorService,
    key: ConnectKey,
    data: Intent,
    streamingType: StreamingType,
    network: NetworkProfile,
    port: Int,
    accessToken: String,
) {
    // buffer lets the producer keep sending while the collector is still busy with an earlier
    // message.
    channelFlow.buffer()
        .onStart {
            mainFlowStart()
        }
        .onCompletion {
            echelon.mainFlowCompletion(deferred, key)
        }
        .collect(
            comparer(
                deferred,
                echelon,
                data,
                streamingType,
                network,
                port,
                key,
                this,
                accessToken,
            )
        )
}
