package com.taldalio.display_mirror

import android.media.MediaCodec

/**
 * @param signature to identify this message is from.
 */
internal data class MMsgEncoderError(
    val signature: Long,
    val codec: MediaCodec,
    val e: MediaCodec.CodecException,
) : MMsg
