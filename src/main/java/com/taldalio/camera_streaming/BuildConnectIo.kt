/*
 * Builds a network connection on the module's port and hands it to a waiting continuation.
 */
package com.taldalio.camera_streaming

import com.taldalio.devstub.GoModuleInfoOk
import com.taldalio.network.NetCommon
import com.taldalio.network.NetworkInformationOk
import com.taldalio.nsdtool.NetIo
import kotlinx.coroutines.CancellableContinuation

internal suspend fun HostCamera.buildConnectIo(networkInformation: NetworkInformationOk, moduleInfo: GoModuleInfoOk, continuation: CancellableContinuation<NetIo?>) {
    val io = NetCommon.buildNetworkConnection(scope, context, networkInformation.networkProfile, moduleInfo.port)
    // If the waiter is already cancelled, CloseNetIoOnFailure closes the connection so it is not
    // left open.
    continuation.resume(io, CloseNetIoOnFailure)
}
