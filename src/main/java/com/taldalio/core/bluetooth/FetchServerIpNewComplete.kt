/*
 * Turns an abort or timeout of the IP fetch into a FetchIpFail stamped with current millis; Ok
 * reports nothing.
 */
package com.taldalio.core.bluetooth


internal suspend fun fetchServerIpNewComplete(
    code: ActionCompleteCode,
    callback: suspend (FetchIpFail) -> Unit
) {
    when (code) {
        ActionCompleteCode.Abort, ActionCompleteCode.Timeout -> {
            val fail = FetchIpFail(System.currentTimeMillis())
            callback(fail)
        }
        ActionCompleteCode.Ok -> {}
    }
}
