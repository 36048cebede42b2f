/*
 * ActionMessage holding one ActionExtend; data-class equality compares that action.
 */
package com.taldalio.core.bluetooth

internal data class OnActionTimeout(
    val action: ActionExtend
) : ActionMessage
