/*
 * Lists five pipeline states and is internal, so only this module can use it.
 */
package com.taldalio.camera_streaming

internal enum class PipelineState {
    Uninit,
    Preparing,
    Ready,
    NetError,
    Shutdown
}
