package com.taldalio.core

import callback.PeriodicActionDeclaration

/**
 * A scheduler message carrying the periodic action with its debug settings.
 */
internal data class SchedulerTask(
    val debugMessage: String,
    val enableDebug: Boolean,
    val action: PeriodicActionDeclaration
) : ScheduleMessage
