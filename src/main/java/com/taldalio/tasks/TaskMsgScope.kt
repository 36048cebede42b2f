/*
 * Message carrying the producer scope that emits TaskMsg values.
 */
package com.taldalio.tasks

import kotlinx.coroutines.channels.ProducerScope

internal data class TaskMsgScope(val scope: ProducerScope<TaskMsg>) : TaskMsg
