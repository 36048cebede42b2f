package com.drarivel.fusion

import F7.w_2

/**
 * Message handing over a scope value of type w_2.
 */
internal data class HMsgScope(val scope: w_2) : HMsg
