/*
 * Logs the control flow's start under the host-net-mode tag.
 */
package com.taldalio.network

import timber.log.Timber

private suspend fun logControlFlowStart() {
    Timber.tag("host-net-mode")
    Timber.d("control flow start")
}
