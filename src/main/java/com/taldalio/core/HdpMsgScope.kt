package com.taldalio.core

import F7.w_2

/**
 * Message carrying a scope; unlike the other messages here, it has no deferred.
 */
data class HdpMsgScope(
    val scope: w_2
) : HdpMsg
