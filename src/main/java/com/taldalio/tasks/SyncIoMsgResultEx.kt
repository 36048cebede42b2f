package com.taldalio.tasks

import w6.ProjectionScope

/**
 * Pairs a scope with a task result that may be null; equality compares both.
 */
internal data class SyncIoMsgResultEx(val scope: ProjectionScope, val taskResult: TaskCompleteResult?) : SyncIoMsg
