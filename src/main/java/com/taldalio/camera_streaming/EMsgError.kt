/*
 * Message reporting a CodecException together with the MediaCodec that raised it.
 */
package com.taldalio.camera_streaming

import android.media.MediaCodec

internal data class EMsgError(
    val codec: MediaCodec,
    val e: MediaCodec.CodecException
): EMsg
