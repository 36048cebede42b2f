/*
 * Casts the deferred to m_2, calls Q with null, then cancelRunningTask.
 */
package com.taldalio.tasks

import u6.l_2
import u6.m_2

internal suspend fun DataShareService.finishControlLoop(deferred: l_2, e: Throwable?) {
    (deferred as m_2).Q(null)

    cancelRunningTask()
}
