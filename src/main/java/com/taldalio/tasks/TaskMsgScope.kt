package com.taldalio.tasks

import w6.ProjectionScope

/**
 * Unlike the share messages, this one carries a scope without a task.
 */
internal data class TaskMsgScope(val scope: ProjectionScope) : TaskMsg
