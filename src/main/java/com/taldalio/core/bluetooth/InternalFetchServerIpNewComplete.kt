/*
 * Reports a failed server IP fetch: an abort or a timeout calls callback with a FetchIpFail
 * stamped with the current epoch milliseconds.
 */
package com.taldalio.core.bluetooth


internal suspend fun internalFetchServerIpNewComplete(code: ActionCompleteCode, callback: suspend (FetchIpFail) -> Unit) {
    when (code) {
        ActionCompleteCode.Abort -> {
            callback(FetchIpFail(System.currentTimeMillis()))
        }
        // A successful completion reports nothing here.
        ActionCompleteCode.Ok -> {
        }

        ActionCompleteCode.Timeout -> {
            callback(FetchIpFail(System.currentTimeMillis()))
        }
    }
}
