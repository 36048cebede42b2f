package com.taldalio.camera_streaming

/**
 * Stop streaming
 */
data class MMsgControlStop(val source: SourceTraceForStop): MMsg
