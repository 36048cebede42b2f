/*
 * Writes a debug line under the CS tag marking the main flow's start.
 */
package com.taldalio.camera_streaming

import timber.log.Timber

fun logMainFlowStart() {
    Timber.tag("CS").d("main flow start")
}
