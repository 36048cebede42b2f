/*
 * Builds an encoder MediaFormat for screen mirroring by scanning the device's regular codec list
 * for encoders of the given MIME type, with hardware-accelerated ones ahead of software ones. For
 * each candidate it aligns the source size, picks a frame rate the encoder supports at that size,
 * and chooses a bit rate from the resolution spec in dimensionFeature. It then adds surface-input
 * and low-latency keys and attaches the first profile-level for which MediaCodecList reports an
 * encoder. Null is returned when nothing fits.
 */
package com.taldalio.display_mirror

import android.annotation.SuppressLint
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat
import timber.log.Timber

class ScreenMirrorImpl : ScreenMirror {

    /**
     * Integer division truncates, so adding multiple - 1 first makes it round up: size 1080 with
     * alignment 16 gives (1080 + 15) / 16 = 68, and 68 * 16 = 1088. multiple must be nonzero.
     */
    private fun multiples(size: Int, multiple: Int): Int {
        // Rounds size up to the nearest multiple of the given alignment
        return ((size + (multiple - 1))/multiple) * multiple
    }
    @SuppressLint("ObsoleteSdkInt")
    override fun loadMediaFormat(
        type: String,
        sourceWidth: Int,
        sourceHeight: Int,
        bitRate: Int,
        frameRate: Int,
        dimensionFeature : DimensionFeature,
    ) :MediaFormat? {
        // The same list is used again at the end to confirm that a profile-level format has a
        // matching encoder.
        val codecList = MediaCodecList(MediaCodecList.REGULAR_CODECS)
        // `and` is the non-short-circuit Boolean infix, so both sides are evaluated.
        val encoders = codecList.codecInfos.filter { codec ->
            return@filter codec.isEncoder and (type in codec.supportedTypes)
        }
        // Two filter passes split the encoders while keeping each group's original order.
        val hwCodecs = encoders.filter { codec ->
            return@filter codec.isHardwareAccelerated
        }
        val swCodecs = encoders.filter { codec ->
            return@filter !codec.isHardwareAccelerated
        }
        /*
        * Hardware encoders first, then software encoders.
        * */
        val codecs = hwCodecs + swCodecs

        // Width, height and frame rate restart from the caller's values for every codec.
        for (codec in codecs) {
            val caps = codec.getCapabilitiesForType(type)
            var outputWidth = sourceWidth
            var outputHeight = sourceHeight
            var outputFrameRate = frameRate
            var outputBitrate = 0

            // Only a misaligned dimension is rounded up, so the output size can be slightly larger
            // than the source.
            if (sourceWidth % caps.videoCapabilities.widthAlignment != 0){
                outputWidth = multiples(sourceWidth, caps.videoCapabilities.widthAlignment)
            }
            if( sourceHeight % caps.videoCapabilities.heightAlignment != 0)  {
                outputHeight = multiples(sourceHeight, caps.videoCapabilities.heightAlignment)
            }
            // A codec that cannot encode the aligned size is skipped.
            val isSizeSupported =  caps.videoCapabilities.isSizeSupported(outputWidth , outputHeight)
            if (!isSizeSupported){
                continue
            }
            // The requested rate is kept only if it is inside the encoder's range and valid at
            // this size; otherwise a downward search runs.
            outputFrameRate = if (
                caps.videoCapabilities.supportedFrameRates.contains(frameRate) and
                (caps.videoCapabilities.areSizeAndRateSupported(outputWidth , outputHeight, frameRate.toDouble()))){
                frameRate
            } else {
                val upperFrameRateSupported = caps.videoCapabilities.supportedFrameRates.upper
                val lowerFrameRateSupported = caps.videoCapabilities.supportedFrameRates.lower
                // Highest supported frame rate for this size, 0 if none
                var foundFrameRate = 0
                if (lowerFrameRateSupported <= upperFrameRateSupported){
                    // Counting down from the upper bound yields the highest rate valid at this
                    // size. With a range of 1..60 and a requested 90, 60 is tried first. An
                    // inverted range leaves 0.
                    for (index  in upperFrameRateSupported downTo lowerFrameRateSupported){
                        if (caps.videoCapabilities.areSizeAndRateSupported(outputWidth , outputHeight, index.toDouble())) {
                            foundFrameRate = index
                            break
                        }
                    }
                }
                foundFrameRate
            }
            // Zero means no rate fits this size, so the next codec is tried.
            if (outputFrameRate == 0){
                continue
            }
            Timber.tag("mirror")
            Timber.d("bit rate range: " + caps.videoCapabilities.bitrateRange)
            val bitrateRange = caps.videoCapabilities.bitrateRange
            // VBR mode is set only when the encoder advertises it.
            val mediaFormat = MediaFormat().apply {
                setString(MediaFormat.KEY_MIME, type)
                setInteger(MediaFormat.KEY_WIDTH, outputWidth)
                setInteger(MediaFormat.KEY_HEIGHT,  outputHeight)
                if (caps.encoderCapabilities.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR) ) {
                    setInteger(MediaFormat.KEY_BITRATE_MODE,
                        MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR
                    )
                }
            }
            //By Resolution Spec, Set Default Bit Rate
            when(dimensionFeature.resolutionSpec) {
                // With VBR the bit rate is the encoder's maximum. Without it, the code falls back
                // through the size-based estimate, then the caller's bitRate, then the minimum.
                ResolutionSpecs.Origin -> {
                    val widthSuitable = dimensionFeature.longEdge
                    val heightSuitable =  dimensionFeature.shortEdge
                    // For example, longEdge 1280 and shortEdge 720 give 1280 * 720 * 5 =
                    // 4,608,000.
                    val quality = widthSuitable *  heightSuitable  * 5
                    outputBitrate =  if (caps.encoderCapabilities.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR)) {
                        mediaFormat.setInteger( MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR )
                        bitrateRange.upper
                    } else {
                        when {
                            bitrateRange.contains(quality) -> quality
                            bitrateRange.contains(bitRate) -> bitRate
                            else -> bitrateRange.lower
                        }
                    }
                    mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, outputBitrate)
                }
                ResolutionSpecs.HD_720P -> {
                    val widthSuitable = dimensionFeature.longEdge
                    val heightSuitable =  dimensionFeature.shortEdge
                    val quality = widthSuitable *  heightSuitable  * 5
                    // For 720p, when neither candidate is in range, the lowest supported bit rate
                    // is used.
                    outputBitrate =  if (bitrateRange.contains(quality)) quality else if (bitrateRange.contains(bitRate)) bitRate else bitrateRange.lower
                    mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, outputBitrate)
                }
                ResolutionSpecs.FullHD_1080P -> {
                    val widthSuitable = dimensionFeature.longEdge
                    val heightSuitable =  dimensionFeature.shortEdge
                    val quality = widthSuitable *  heightSuitable  * 5
                    // For 1080p the fallback is the highest supported bit rate instead.
                    outputBitrate =  if (bitrateRange.contains(quality)) quality else if (bitrateRange.contains(bitRate)) bitRate else bitrateRange.upper
                    mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, outputBitrate)
                }
            }
            // The keys from here on apply to every resolution spec. COLOR_FormatSurface means
            // frames arrive through an input Surface rather than through buffers.
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, outputFrameRate)
            mediaFormat.setFloat( MediaFormat.KEY_I_FRAME_INTERVAL, 1.0f)
            mediaFormat.setInteger( MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface )
            // This key uses the caller's requested frameRate, not outputFrameRate.
            mediaFormat.setFloat( MediaFormat.KEY_MAX_FPS_TO_ENCODER, frameRate.toFloat() )
            // Repeat the previous frame after 1/30 s
            mediaFormat.setLong( MediaFormat.KEY_REPEAT_PREVIOUS_FRAME_AFTER, (1_000_000 / 30.toLong()) )
            // An intra refresh period is written only when the codec advertises the feature.
            if ( caps.isFeatureSupported(MediaCodecInfo.CodecCapabilities.FEATURE_IntraRefresh) ) {
                mediaFormat.setInteger(MediaFormat.KEY_INTRA_REFRESH_PERIOD, 0)
            }
            mediaFormat.setInteger( MediaFormat.KEY_LATENCY, 0 )
            // Each profile-level is tried on a copy of mediaFormat, so the shared format never
            // carries level or profile keys. Candidates are tried in the order of
            // caps.profileLevels.
            val profileLevels = caps.profileLevels
            //Keep the profile-levels for which an encoder is found
            val usableProfileLevels =  profileLevels.filter { profileLevel ->
                return@filter (MediaFormat(mediaFormat).apply {
                    setInteger(MediaFormat.KEY_LEVEL, profileLevel.level)
                    setInteger(MediaFormat.KEY_PROFILE, profileLevel.profile)
                }).let { format ->
                    codecList.findEncoderForFormat(format) != null
                }
            }
            val firstUsable = usableProfileLevels.firstOrNull()
            // The first usable entry is rebuilt and checked once more. The inner return exits
            // loadMediaFormat with either that format or null.
            return firstUsable?.let { profileLevel ->
                return ( MediaFormat(mediaFormat).apply {
                    setInteger(MediaFormat.KEY_LEVEL, profileLevel.level)
                    setInteger(MediaFormat.KEY_PROFILE, profileLevel.profile)
                }).let {
                    if (codecList.findEncoderForFormat(it) != null) it else null
                }
            }
        }
        // Reached only when no codec passes both the size check and the frame-rate check.
        return null
    }

}
