/*
 * Logs a trace message when the host control loop starts.
 */
package com.drarivel.core

import com.taldalio.common.Tags.HostManager
import com.taldalio.common.d

internal suspend fun CentralHost.controlLoopStart() =
    d(HostManager, "control loop start")
