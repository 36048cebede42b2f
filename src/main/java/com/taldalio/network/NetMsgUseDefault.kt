/*
 * NetMsg narrowed to a NetSpecDefault rather than a general NetSpec.
 */
package com.taldalio.network

internal data class NetMsgUseDefault(
    val netSpec: NetSpecDefault
) : NetMsg
