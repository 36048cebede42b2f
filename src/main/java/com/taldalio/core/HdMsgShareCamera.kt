/*
 * Module-internal message pairing a suspending start block taking a ConnectKey with a stop block
 * that also receives a ProjectionTask.
 */
package com.taldalio.core
import com.taldalio.common.ConnectKey


internal data class HdMsgShareCamera(val blockStart: suspend (ConnectKey) -> Unit, val blockStop: suspend (ConnectKey, ProjectionTask) -> Unit) :
    HdMsg {
}
