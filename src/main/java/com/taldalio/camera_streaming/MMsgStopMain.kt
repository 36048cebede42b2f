/*
 * Asks for a stop with a Runnable and its SourceTraceForStop, sent as an MMsg.
 */
package com.taldalio.camera_streaming

internal data class MMsgStopMain(
    val runnable: Runnable,
    val source: SourceTraceForStop,
) : MMsg
