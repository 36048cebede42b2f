package com.taldalio.core.bluetooth

import F7.w_2

/**
 * ActionMessage kind whose only field holds a w_2 value.
 */
internal data class ActionScope(
    val scope: w_2
): ActionMessage
