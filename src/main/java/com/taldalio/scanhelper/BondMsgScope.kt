package com.taldalio.scanhelper

import F7.w_2

/**
 * Carries only a scope, with no device or scan result.
 */
internal data class BondMsgScope(
    val scope: w_2
) : BondMsg
