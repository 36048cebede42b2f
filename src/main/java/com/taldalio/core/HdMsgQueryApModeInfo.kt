package com.taldalio.core

import kotlinx.coroutines.CompletableDeferred

/**
 * Query message expecting the last AP mode data, which may be null.
 */
data class HdMsgQueryApModeInfo(val deferred: CompletableDeferred<ApDataPack?>) : HdMsg {
}
