/*
 * Logs a debug entry under the "hd" tag marking the control flow start.
 */
package com.taldalio.core

import timber.log.Timber

internal fun logControlFlowStart() {
    Timber.tag("hd").d("control flow start")
}
