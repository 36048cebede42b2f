package com.taldalio.core.bluetooth

import coroutines.Deferred
import coroutines.Job

/**
 * Pairs a pending signal with its alarm job for one round.
 */
data class AlarmData(
    val signal: Deferred,
    val alarm: Job,
    val round: Int
)
