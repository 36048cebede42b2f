package com.taldalio.core.bluetooth

import X3.ComposeDialogHelper

internal suspend fun fetchServerIpNewComplete(
    code: ActionCompleteCode,
    callback: suspend (FetchIpFail) -> Unit
) {
    // Abort and Timeout both report failure; Ok calls nothing, so callback fires only on failure.
    when (code) {
        ActionCompleteCode.Abort, ActionCompleteCode.Timeout -> {
            val fail = FetchIpFail(ComposeDialogHelper.failReason())
            callback(fail)
        }
        ActionCompleteCode.Ok -> {}
    }
}
