package com.taldalio.core.bluetooth

import X3.U_2

internal suspend fun internalFetchServerIpNewComplete(code: ActionCompleteCode, callback: suspend (FetchIpFail) -> Unit) {
    // Abort and Timeout report the same FetchIpFail; Ok calls nothing back.
    when (code) {
        ActionCompleteCode.Abort -> {
            callback(FetchIpFail(U_2.b()))
        }
        ActionCompleteCode.Ok -> {
        }

        ActionCompleteCode.Timeout -> {
            callback(FetchIpFail(U_2.b()))
        }
    }
}
