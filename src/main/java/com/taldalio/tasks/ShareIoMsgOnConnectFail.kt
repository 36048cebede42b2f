package com.taldalio.tasks

import projection.ProjectionScope

/**
 * Failure carries only the scope and a Long tag, with no NetIo.
 */
internal data class ShareIoMsgOnConnectFail(
    override val scope: ProjectionScope,
    val tag: Long
) : ShareIoMsg
