/*
 * HMsg carrying a boolean bind state together with its ServiceBindType.
 */
package com.drarivel.fusion

internal data class HMsgBind(val state: Boolean, val type: ServiceBindType) : HMsg
