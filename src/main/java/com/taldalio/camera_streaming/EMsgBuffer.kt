/*
 * Message pairing a MediaCodec with one of its buffer indices.
 */
package com.taldalio.camera_streaming

import android.media.MediaCodec

internal data class EMsgBuffer(val codec: MediaCodec, val index: Int): EMsg
