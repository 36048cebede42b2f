package com.taldalio.tasks

import com.taldalio.network.TaskResult
import projection.ProjectionScope

/**
 * taskResult is nullable, so handlers must accept a result without one.
 */
internal data class ShareLinkIoMsgResult(
    override val scope: ProjectionScope,
    val taskResult: TaskResult?
) : ShareLinkIoMsg
