/*
 * Wraps a single ActionExtend so it can be passed along as an ActionMessage.
 */
package com.taldalio.core.bluetooth

internal data class OnCompleteBluetoothAction(val action: ActionExtend) : ActionMessage
