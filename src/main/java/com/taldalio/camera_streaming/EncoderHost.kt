package com.taldalio.camera_streaming

import android.media.MediaCodec

/**
 * A new BufferInfo with the same four fields; later changes to the source leave it unchanged.
 */
internal fun MediaCodec.BufferInfo.cloneInfo(): MediaCodec.BufferInfo =  MediaCodec.BufferInfo().apply { set(offset, size, presentationTimeUs, flags)}
