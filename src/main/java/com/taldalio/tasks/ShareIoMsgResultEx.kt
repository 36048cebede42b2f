package com.taldalio.tasks

import projection.ProjectionScope

/**
 * taskResult is nullable, so handlers must accept a result message without one.
 */
internal data class ShareIoMsgResultEx(
    override val scope: ProjectionScope,
    val taskResult: TaskCompleteResult?
) : ShareIoMsg
