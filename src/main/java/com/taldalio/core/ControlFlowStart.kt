/*
 * Logs the start of a control flow under a one-time "hd" tag.
 */
package com.taldalio.core

import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

fun FlowCollector<*>.controlFlowStart() {
    Timber.tag("hd")
    Timber.d("control flow start")
}
