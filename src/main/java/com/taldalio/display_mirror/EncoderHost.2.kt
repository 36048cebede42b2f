package com.taldalio.display_mirror

import android.media.MediaCodec

/**
 * Returns a separate BufferInfo with the same fields, so later changes to the receiver don't alter
 * it.
 */
fun MediaCodec.BufferInfo.cloneInfo() = MediaCodec.BufferInfo().apply {
    set(offset, size, presentationTimeUs, flags)
}
