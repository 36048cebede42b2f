/*
 * Message carrying an output buffer index and its BufferInfo for a codec.
 */
package com.taldalio.camera_streaming

import android.media.MediaCodec

internal data class EMsgOutput(

    val codec: MediaCodec,

    val index: Int,

    val info: MediaCodec.BufferInfo

): EMsg
