/*
 * Turns a ResultReceiver callback into a coroutine result: when a result arrives, the reachability
 * flag from its bundle completes the given deferred, so a caller awaiting it resumes with that
 * value.
 */
package com.drarivel.fusion

import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import com.taldalio.common.Tags
import com.taldalio.common.d

class ConnectivityResultReceiver(
    private val deferred: Deferred<Boolean>,
    handler: Handler?
) : ResultReceiver(handler) {
    override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
        super.onReceiveResult(resultCode, resultData)
        // Both flags read false when their key is missing from the bundle.
        val isReachable = resultData.getBoolean("com.taldalio.pxigo.isReachable", false)

        val isConnected = resultData.getBoolean("com.taldalio.pxigo.btConnectivity", false)

        // The Bluetooth flag is only logged and does not affect the completed value.
        d(
            Tags.Activity, "bt: $isConnected, net: $isReachable"
        )
        (deferred as CompletableDeferred<Boolean>).complete(isReachable)
    }
}
