/*
 * Wraps an ActionExtend so it can be passed as an ActionMessage.
 */
package com.taldalio.core.bluetooth

internal data class EmitAction(
    val action: ActionExtend,
): ActionMessage
