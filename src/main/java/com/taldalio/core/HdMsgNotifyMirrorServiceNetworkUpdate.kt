/*
 * Wraps a NetworkReport in a module-internal HdMsg so it can be passed as a message.
 */
package com.taldalio.core

import com.taldalio.network.NetworkReport

internal data class HdMsgNotifyMirrorServiceNetworkUpdate(val report: NetworkReport) : HdMsg {
}
