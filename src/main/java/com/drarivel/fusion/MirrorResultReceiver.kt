/*
 * Bridges a ResultReceiver callback to a coroutine. The screen-mirror result found in the result
 * bundle completes the deferred that a caller awaits.
 */
package com.drarivel.fusion

import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import com.taldalio.common.ConnectKey
import com.taldalio.network.StartScreenMirrorFail
import com.taldalio.network.StartScreenMirrorResult
import com.taldalio.support.extractParcelableExtra
import kotlinx.coroutines.CompletableDeferred

/**
 * The handler decides which thread onReceiveResult runs on. With null, it runs on whatever thread
 * delivers the result.
 */
class MirrorResultReceiver(private val deferred: CompletableDeferred<StartScreenMirrorResult>, handler: Handler?) : ResultReceiver(handler) {
    override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
        super.onReceiveResult(resultCode, resultData)
        val startScreenMirrorResult = resultData.extractParcelableExtra(
            "com.taldalio.pxigo.BUNDLE_KEY_SERVER_INFO",
            StartScreenMirrorResult::class.java
        )
        // When that key holds no parcelable, the caller gets a failure with an invalid key.
        if (startScreenMirrorResult == null) {
            deferred.complete(StartScreenMirrorFail(ConnectKey("invalid-address", 0L)))
            return
        }
        // CompletableDeferred.complete has no effect once the deferred is already completed, so
        // only the first result reaches the awaiting caller.
        deferred.complete(startScreenMirrorResult)
    }
}
