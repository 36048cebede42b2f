package com.taldalio.camera_streaming

/**
 * Being private at top level, this enum is visible only within this file.
 */
private enum class PipelineState {
    Uninit,
    Preparing,
    Ready,
    NetError,
    Shutdown
}
