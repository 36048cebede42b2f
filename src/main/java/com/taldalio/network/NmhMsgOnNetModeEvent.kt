/*
 * Message wrapping one NetModeEvent so it can travel as an NmhMsg.
 */
package com.taldalio.network

internal data class NmhMsgOnNetModeEvent(val netModeEvent: NetModeEvent) : NmhMsg
