/*
 * Registers fake AVC encoders in Robolectric's codec list and checks how
 * CameraStreamingImpl.loadMediaFormat builds an encoder format from them. The checks cover the
 * encoder's size alignment, the fall back to its supported frame rate, and the bit rate and
 * profile carried into the format. With no encoder of the requested type, the call returns null.
 */
package com.taldalio.camera_streaming

import android.media.MediaCodecInfo
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaFormat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodecList

@RunWith(RobolectricTestRunner::class)
class CameraStreamingImplTest {

    /**
     * Each encoder reports its limits as capability strings of the form "WxH" and "min-max", one
     * Baseline profile at level 4.1, and only the surface color format.
     */
    private fun addAvcEncoder(name: String, hardware: Boolean, alignment: String, frameRates: String) {
        val caps = MediaFormat().apply {
            setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC)
            setString("alignment", alignment)
            setString("size-range", "16x16-1920x1088")
            setString("frame-rate-range", frameRates)
            setString("bitrate-range", "1-20000000")
        }
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder()
                .setName(name)
                .setIsEncoder(true)
                .setIsHardwareAccelerated(hardware)
                .setCapabilities(
                    MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(caps)
                        .setIsEncoder(true)
                        .setProfileLevels(arrayOf(CodecProfileLevel().apply {
                            profile = CodecProfileLevel.AVCProfileBaseline
                            level = CodecProfileLevel.AVCLevel41
                        }))
                        .setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface))
                        .build()
                )
                .build()
        )
    }

    @Test
    fun formatIsAlignedToTheCodecFallsBackToItsFrameRateAndNeedsAnEncoder() {
        // The software encoder is registered first, yet the hardware one is the one whose limits
        // shape the format.
        addAvcEncoder("sw.avc", hardware = false, alignment = "2x2", frameRates = "1-60")
        addAvcEncoder("hw.avc", hardware = true, alignment = "16x16", frameRates = "1-24")

        val format = CameraStreamingImpl().loadMediaFormat(
            MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080, 4_000_000, 30,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface, false
        )!!

        // the hardware encoder comes first: its 16-pixel alignment turns 1080 into 1088, and 30 fps
        // is beyond its range, so the highest rate it supports is taken
        assertEquals(1920, format.getInteger(MediaFormat.KEY_WIDTH))
        // 1080 is rounded up to the next multiple of 16: 1080 / 16 = 67.5, so 68 × 16 = 1088. The
        // width, 1920, is already a multiple.
        assertEquals(1088, format.getInteger(MediaFormat.KEY_HEIGHT))
        // The 30 fps request lies outside the range 1-24, so the upper end, 24, is used.
        assertEquals(24, format.getInteger(MediaFormat.KEY_FRAME_RATE))
        assertEquals(4_000_000, format.getInteger(MediaFormat.KEY_BIT_RATE))
        // The profile is the encoder's only declared one.
        assertEquals(CodecProfileLevel.AVCProfileBaseline, format.getInteger(MediaFormat.KEY_PROFILE))

        // no encoder of the type: no format
        assertNull(
            CameraStreamingImpl().loadMediaFormat(
                MediaFormat.MIMETYPE_VIDEO_HEVC, 1280, 720, 2_000_000, 30,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface, false
            )
        )
    }
}
