/*
 * Checks sortSupportedSizes, which ranks the camera sizes against a requested size and the display
 * rotation. Each size gets one SizeProperty, and sizes are ordered by that property.
 */
package com.taldalio.camera_streaming

import android.util.Size
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SupportedSizesTest {

    @Test
    fun cameraSizesAreRankedByHowWellTheyMatchTheRequest() {
        // The request is 1920×1080 with 0 as its second value.
        val request = ResInfo(Size(1920, 1080), 0)
        val supported = listOf(Size(1280, 720), Size(3840, 2160), Size(640, 480), Size(1080, 1920), Size(1920, 1080))

        // Rotation 0 keeps the request's sides as they are.
        val ranked = sortSupportedSizes(request, supported, 0)

        assertEquals(
            listOf(
                Size(1920, 1080) to SizeProperty.MatchExactly,
                Size(1080, 1920) to SizeProperty.MatchExactlyRotation,
                Size(1280, 720) to SizeProperty.MatchAspectRatio,
                Size(3840, 2160) to SizeProperty.RemainsHigher,
                // below 720 on a side: only after everything else
                Size(640, 480) to SizeProperty.Other,
            ),
            ranked.map { it.size to it.flags.single() }
        )

        // at a display rotation of 270 the request's sides swap, and the size as requested is the
        // rotated exact match
        val rotated = sortSupportedSizes(request, listOf(Size(1920, 1080), Size(1080, 1920)), 270)
        // At 270 the request becomes 1080×1920, so the two sizes trade places compared with
        // rotation 0.
        assertEquals(
            listOf(Size(1080, 1920) to SizeProperty.MatchExactly, Size(1920, 1080) to SizeProperty.MatchExactlyRotation),
            rotated.map { it.size to it.flags.single() }
        )
    }
}
