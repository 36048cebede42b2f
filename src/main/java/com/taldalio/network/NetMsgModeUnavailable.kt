/*
 * NetMsg carrying only a NetSpec, with no Network attached.
 */
package com.taldalio.network

internal data class NetMsgModeUnavailable(
    val netSpec: NetSpec
) : NetMsg
