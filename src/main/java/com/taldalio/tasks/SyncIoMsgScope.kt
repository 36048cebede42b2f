package com.taldalio.tasks

import w6.ProjectionScope

/**
 * Carries only a scope, so two messages with equal scopes compare equal.
 */
internal data class SyncIoMsgScope(val scope: ProjectionScope) : SyncIoMsg
