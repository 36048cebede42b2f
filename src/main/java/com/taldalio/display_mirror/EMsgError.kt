/*
 * Message pairing a MediaCodec with a MediaCodec.CodecException.
 */
package com.taldalio.display_mirror

import android.media.MediaCodec

internal data class EMsgError(val codec: MediaCodec, val e: MediaCodec.CodecException): EMsg
