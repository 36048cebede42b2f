/*
 * Logs the end of the control loop; the completion cause is ignored.
 */
package com.drarivel.core

import com.taldalio.common.Tags.HostManager
import com.taldalio.common.d

internal suspend fun CentralHost.controlLoopCompletion(cause: Throwable?) {
    d(HostManager, "control loop completion")
}
