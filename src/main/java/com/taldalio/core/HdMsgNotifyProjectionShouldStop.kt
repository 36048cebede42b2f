package com.taldalio.core

import i6.Function3

/**
 * Module-internal message that pairs the projection status with a Function3 block.
 */
internal data class HdMsgNotifyProjectionShouldStop(val projectionStatus: ProjectionStatus, val block: Function3) :
    HdMsg {
}
