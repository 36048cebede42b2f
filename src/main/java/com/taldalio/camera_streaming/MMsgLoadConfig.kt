/*
 * Message wrapping one StreamingConfig so it can be passed as an MMsg.
 */
package com.taldalio.camera_streaming

internal data class MMsgLoadConfig(val streamingConfig: StreamingConfig) : MMsg
