/*
 * Turns a ResultReceiver callback into a coroutine result by completing the given deferred with
 * the task-mirror flag from the result bundle.
 */
package com.drarivel.fusion

import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

class MirrorStatusResultReceiver(private val deferred: Deferred<Boolean>, handler: Handler?) :
    ResultReceiver(handler) {

    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        super.onReceiveResult(resultCode, resultData)
        // A null bundle or a missing key both yield false.
        val isTaskMirror =
            resultData?.getBoolean("com.taldalio.pxigo.BUNDLE_KEY_TASK_MIRROR", false) ?: false
        (deferred as CompletableDeferred<Boolean>).complete(isTaskMirror)
    }
}
