/*
 * Suspends until a network connection is built on the mirror's dispatcher, then passes it to
 * onConnect, or calls onConnectFail when the build yields null.
 */
package com.taldalio.display_mirror

import com.taldalio.devstub.NetworkProfile
import com.taldalio.network.NetCommon
import com.taldalio.nsdtool.NetIo
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun connectMirror(
    mirror: HostMirror,
    profile: NetworkProfile,
    port: Int,
    onConnect: suspend (NetIo) -> Unit,
    onConnectFail: suspend () -> Unit,
) {
    val connection = suspendCancellableCoroutine<NetIo?> { cont ->
        val netJob = mirror.scope.launch(mirror.dispatcher + SupervisorJob()) {
            val io = NetCommon.buildNetworkConnection(mirror.scope, mirror.context, profile, port)
            // A connection that arrives after cancellation is closed again
            cont.resume(io, CloseIoOnCancel)
        }
        // If the waiting caller is cancelled, the build job is cancelled too.
        cont.invokeOnCancellation(CancelJobOnError(netJob))
    }

    connection?.run {
        onConnect(this)
    } ?: onConnectFail.invoke()

}
