package com.taldalio.tasks.pcExtendMonitor

import G7.l_2
import timber.log.Timber

/**
 * Handles completion of the net holder flow.
 */
internal class NetHolderFlowCompletion() {
    /**
     * Logs that the flow has completed, whether normally or with a cause.
     */
    suspend operator fun invoke(collector: l_2, cause: Throwable?) {
        // The collector and cause are ignored, so every completion writes the same log line.
        e_2.a.run {
            c("EXTEND_SERVICE")
            d("net holder flow completion")
        }
    }
}
