/*
 * Groups a Boolean completion signal, a Job and a round number into one value.
 */
package com.taldalio.core.bluetooth

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job

data class AlarmData(
    val signal: CompletableDeferred<Boolean>,
    val alarm: Job,
    val round: Int
)
