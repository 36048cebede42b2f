/*
 * An IoMsg pairing a ProducerScope with a TaskResult that may be null.
 */
package com.taldalio.tasks

import com.taldalio.network.TaskResult

import kotlinx.coroutines.channels.ProducerScope

internal data class IoMsgResult(
    val scope: ProducerScope<IoMsg>,
    val taskResult: TaskResult?,
) : IoMsg
