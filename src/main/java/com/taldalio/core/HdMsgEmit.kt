package com.taldalio.core

import kotlinx.coroutines.CoroutineScope

/**
 * Holds only a scope, so messages with equal scopes compare equal.
 */
internal data class HdMsgEmit(
    val scope: CoroutineScope
) : HdMsg
