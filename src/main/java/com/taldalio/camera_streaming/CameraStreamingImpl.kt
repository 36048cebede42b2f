/*
 * Searches the device's regular encoders for one that can encode the requested MIME type at the
 * requested size and rates, and returns a MediaFormat describing that setup. Hardware-accelerated
 * encoders are tried before software ones. For each encoder, width and height are rounded up to
 * its alignment, the frame rate and bit rate are fitted to what it supports, and a profile/level
 * pair is picked that MediaCodecList can match to an encoder. The first codec that passes the size
 * and rate checks decides the result; null means no format was produced.
 */
package com.taldalio.camera_streaming

import android.annotation.SuppressLint
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat
import timber.log.Timber

class CameraStreamingImpl {

    companion object {
        private const val TAG = "impl"
    }

    /**
     * Rounds source up to the next multiple of interval, e.g. source 1080 and interval 16 give
     * (1080+15)/16 = 68, times 16 = 1088. interval must be positive.
     */
    private fun multiples(source: Int, interval: Int): Int {
        return ((source + interval - 1) / interval) * interval
    }

    /** @param type video/avc */
    @SuppressLint("ObsoleteSdkInt")
    fun loadMediaFormat(
        type: String,
        sourceWidth: Int,
        sourceHeight: Int,
        bitRate: Int,
        frameRate: Int,
        colorFormat: Int,
        printProfileLevel: Boolean
    ): MediaFormat? {
        val codecList = MediaCodecList(MediaCodecList.REGULAR_CODECS)
        val filtered = codecList
            .codecInfos
            .filter {
                // Keeps only encoders that declare the MIME type; the infix and evaluates both
                // sides.
                it.isEncoder and (type in it.supportedTypes)
            }
        // hw + sw keeps the platform order within each group while putting hardware encoders
        // first.
        val hw = filtered.filter { it.isHardwareAccelerated }
        val sw = filtered
            .filter { !it.isHardwareAccelerated }
        (hw + sw)
            .forEach nextCodec@{ codec ->
                val capabilities = codec.getCapabilitiesForType(type)
                // An unaligned width is padded up to widthAlignment, for example 1366 with
                // alignment 16 becomes 1376; an aligned width is used as is.
                val encodeWidth =
                    if (sourceWidth % capabilities
                            .videoCapabilities.widthAlignment != 0
                    ) {
                        multiples(
                            source = sourceWidth,
                            interval = capabilities.videoCapabilities
                                .widthAlignment
                        )
                    } else sourceWidth
                // Height gets the same treatment with heightAlignment, so 1080 with alignment 16
                // becomes 1088.
                val encodeHeight =
                    if (sourceHeight % capabilities
                            .videoCapabilities.heightAlignment != 0
                    ) {
                        multiples(
                            source = sourceHeight,
                            interval = capabilities
                                .videoCapabilities.heightAlignment
                        )
                    } else sourceHeight

                // A codec that cannot encode the padded size is skipped; return@nextCodec moves on
                // to the next codec in the forEach.
                if (!capabilities
                        .videoCapabilities
                        .isSizeSupported(
                            encodeWidth,
                            encodeHeight
                        )
                ) return@nextCodec
                // The requested frame rate is kept only if it lies in the codec's general range
                // and is also supported together with the padded size.
                val encodeRate =
                    if ((frameRate in capabilities.videoCapabilities.supportedFrameRates) and
                        (capabilities.videoCapabilities.areSizeAndRateSupported(
                            encodeWidth,
                            encodeHeight,
                            frameRate.toDouble()
                        ))
                    ) {
                        frameRate
                    } else {
                        // highest supported rate for the encode size, searched downwards
                        capabilities.videoCapabilities.supportedFrameRates.let {
                            val max = it.upper
                            val min = it.lower
                            var rate = 0
                            // Tries each integer rate from the upper bound down to the lower
                            // bound; e.g. with range 1..60 and the padded size supported up to 30
                            // fps, the first match is 30.
                            for (step in max downTo min) {
                                if (capabilities
                                        .videoCapabilities
                                        .areSizeAndRateSupported(
                                            encodeWidth,
                                            encodeHeight,
                                            step.toDouble()
                                        )
                                ) {
                                    rate = step
                                    break
                                }
                            }
                            // rate stays 0 when no step matched, and the codec is then skipped.
                            if (rate == 0) return@nextCodec
                            rate
                        }
                    }

                Timber
                    .tag(TAG)
                    .d("bit rate range: ${capabilities.videoCapabilities.bitrateRange}")

                val mediaFormat = MediaFormat()
                    .also {
                        it.setString(MediaFormat.KEY_MIME, type)
                        it.setInteger(MediaFormat.KEY_WIDTH, encodeWidth)
                        it.setInteger(MediaFormat.KEY_HEIGHT, encodeHeight)
                        // A requested bit rate outside the codec's range, whether too high or too
                        // low, is replaced by the range's upper bound; e.g. 100 Mbps against a
                        // range of 1..40 Mbps becomes 40 Mbps.
                        val encodeBitRate =
                            bitRate.takeIf { br ->
                                br in capabilities.videoCapabilities.bitrateRange
                            } ?: capabilities.videoCapabilities.bitrateRange.upper
                        // VBR is set only when the encoder supports it; otherwise the format
                        // carries no bitrate mode and the codec's default applies.
                        if (capabilities.encoderCapabilities.isBitrateModeSupported(
                                MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR
                            )
                        ) {
                            it.setInteger(
                                MediaFormat.KEY_BITRATE_MODE,
                                MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR
                            )
                        } else {
                            Timber.tag(TAG).d("no bitrate mode")
                        }
                        it.setInteger(MediaFormat.KEY_BIT_RATE, encodeBitRate)
                        it.setInteger(MediaFormat.KEY_FRAME_RATE, encodeRate)
                        it.setFloat(MediaFormat.KEY_I_FRAME_INTERVAL, 1.0f)
                        it.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat)
                        // The value of this key is in microseconds, so the last frame is repeated
                        // after about 33 ms without new input; the key only affects Surface input.
                        it.setLong(
                            MediaFormat.KEY_REPEAT_PREVIOUS_FRAME_AFTER,
                            33333L
                        )
                    }

                // Each profile/level pair the codec lists is tried on a copy of the format, so
                // trial keys never land on mediaFormat; the first pair that findEncoderForFormat
                // matches wins. If no pair matches, the whole search returns null instead of
                // moving on to the next codec.
                val encodeLevel = capabilities
                    .profileLevels
                    .filter { profile ->
                        val deepCopy = MediaFormat(mediaFormat)
                        deepCopy.setInteger(
                            MediaFormat.KEY_LEVEL,
                            profile.level
                        )
                        deepCopy.setInteger(
                            MediaFormat.KEY_PROFILE,
                            profile.profile
                        )
                        codecList.findEncoderForFormat(deepCopy) != null
                    }
                    .firstOrNull() ?: return null
                Timber.tag(TAG).d("levels: $encodeLevel")
                return mediaFormat.apply {
                    this.setInteger(
                        MediaFormat.KEY_LEVEL,
                        encodeLevel.level
                    )
                    this.setInteger(
                        MediaFormat.KEY_PROFILE,
                        encodeLevel.profile
                    )
                    // A final lookup with the chosen profile and level; a null result here also
                    // ends the search with null.
                    codecList.findEncoderForFormat(this) ?: return null
                }
            }
        // Reached when every codec was skipped or no encoder declares the type.
        return null
    }
}
