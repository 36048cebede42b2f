/*
 * Message pairing a MediaCodec with a MediaFormat value.
 */
package com.taldalio.display_mirror

import android.media.MediaCodec
import android.media.MediaFormat

internal data class EMsgFormat(val codec: MediaCodec, val format: MediaFormat): EMsg
