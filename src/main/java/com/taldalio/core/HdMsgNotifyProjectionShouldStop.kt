package com.taldalio.core


/**
 * Module-internal message that pairs the projection status with the block that receives the
 * current projection task.
 */
internal data class HdMsgNotifyProjectionShouldStop(val projectionStatus: ProjectionStatus, val block: suspend (ProjectionTask, ProjectionStatus) -> Unit) :
    HdMsg {
}
