/*
 * Message delivering a MediaFormat reported for the given MediaCodec.
 */
package com.taldalio.camera_streaming

import android.media.MediaCodec
import android.media.MediaFormat

internal data class EMsgFormat(val codec: MediaCodec, val format: MediaFormat): EMsg
