/*
 * Message with no payload; a data class needs at least one constructor parameter, which dummy
 * supplies.
 */
package com.taldalio.core

data class HdMsgNotifyPcToDisconnect(val dummy: Int = 0) : HdMsg {
}
