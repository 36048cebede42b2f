/*
 * NetMsg narrowed to a NetSpecAp rather than a general NetSpec.
 */
package com.taldalio.network

internal data class NetMsgUseAp(
    val netSpec: NetSpecAp
) : NetMsg
