package com.taldalio.core

import h6.ApInfoHandler
import w6.ProjectionScope

/**
 * Carries the scope plus a handler typed on nullable Unit and Error.
 */
data class HdMsgDeactivate(
    val scope: ProjectionScope,
    val trailing: ApInfoHandler<Unit?, Error?, Unit>,
) : HdMsg
