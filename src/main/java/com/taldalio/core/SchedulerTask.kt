/*
 * Scheduler message carrying a suspending action run on a coroutine scope, plus debug text and a
 * flag.
 */
package com.taldalio.core

import kotlinx.coroutines.CoroutineScope

internal data class SchedulerTask(
    val debugMessage: String,
    val enableDebug: Boolean,
    val action: suspend CoroutineScope.() -> Unit
) : ScheduleMessage
