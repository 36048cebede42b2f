/*
 * Cancels the service's running task and releases its store file helper, after calling Q on the
 * invoke result.
 */
package com.taldalio.tasks

import u6.l_2
import u6.m_2

suspend fun cancelControlLoop(invokeResult: l_2<*>, service: DataSyncService) {
    (invokeResult as m_2).Q(null)
    service.cancelRunningTask()
    service.storeFileHelper?.let {
        // The field is cleared before release, so the service no longer refers to a helper being
        // released.
        service.storeFileHelper = null
        it.release()
    }
}
