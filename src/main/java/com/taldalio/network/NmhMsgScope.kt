package com.taldalio.network

import F7.w_2

/**
 * Sealed NmhMsg variant that only wraps the given scope value.
 */
internal data class NmhMsgScope(
    val scope: w_2
) : NmhMsg
