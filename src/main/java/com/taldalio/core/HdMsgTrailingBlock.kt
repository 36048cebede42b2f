package com.taldalio.core

import h6.ApInfoHandler
import w6.ProjectionScope

/**
 * Field layout matches HdMsgRejectActivate, but data class equals tells the types apart.
 */
data class HdMsgTrailingBlock(val scope: ProjectionScope, val trailing: ApInfoHandler) : HdMsg
