package com.taldalio.camera_streaming

import F7.w_2

/**
 * Wraps a w_2 scope so it can be delivered as an MMsg.
 */
internal data class MMsgScope(
    val scope: w_2,
) : MMsg
