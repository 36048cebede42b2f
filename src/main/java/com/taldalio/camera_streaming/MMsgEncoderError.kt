/*
 * Message bundling a NetIo, a MediaCodec and a MediaCodec.CodecException into one value.
 */
package com.taldalio.camera_streaming

import android.media.MediaCodec
import com.taldalio.nsdtool.NetIo

internal data class MMsgEncoderError(
    val io: NetIo,
    val codec: MediaCodec,
    val e: MediaCodec.CodecException
) : MMsg
