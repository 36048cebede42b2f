/*
 * Internal message whose only field is a NetworkInformation value.
 */
package com.taldalio.core

import com.taldalio.network.NetworkInformation

internal data class HdMsgNotifyMirrorServiceNetworkModeUpdate(
    val networkInformation: NetworkInformation
) : HdMsg
