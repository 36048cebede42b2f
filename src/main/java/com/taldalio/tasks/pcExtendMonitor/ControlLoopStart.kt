/*
 * Logs the start of the control flow under the shared service log tag.
 */
package com.taldalio.tasks.pcExtendMonitor

import timber.log.Timber

internal fun logControlFlowStart() {
    Timber.tag("EXTEND_SERVICE").d("control flow start")
}
