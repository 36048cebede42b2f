/*
 * Message carrying a MediaCodec, an integer index and a MediaCodec.BufferInfo.
 */
package com.taldalio.display_mirror

import android.media.MediaCodec

internal data class EMsgOutput(
    val codec: MediaCodec,
    val index: Int,
    val info: MediaCodec.BufferInfo
): EMsg
