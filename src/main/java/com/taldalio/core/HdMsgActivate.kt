package com.taldalio.core

import callbacks.ApInfoHandler
import scopes.ProjectionScope

/**
 * Public, unlike the internal HdMsg types, so other modules can construct it.
 */
data class HdMsgActivate(
    val scope: ProjectionScope,
    val trailing: ApInfoHandler,
) : HdMsg
