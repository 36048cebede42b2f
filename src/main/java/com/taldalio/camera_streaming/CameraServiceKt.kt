/*
 * Builds the fixed frame header for encoded video buffers and ranks camera-supported sizes against
 * a requested resolution, with small size and rotation helpers feeding both. In
 * sortSupportedSizes, a list of results grows through a fixed series of filter passes, and each
 * pass sees only sizes no earlier pass has placed. A size therefore keeps the tag of the first
 * pass it fits, and the list order is the order of the passes. The rotation-aware width and height
 * helpers decide which side of a size is compared in each pass.
 */
@file:JvmName("CameraServiceKt")

package com.taldalio.camera_streaming

import android.media.MediaCodec
import android.util.Size
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Job
import timber.log.Timber

/**
 * Writes 10 bytes at the buffer's current position: a 2-byte code, a 4-byte size and a 4-byte
 * time, so the caller must leave at least 10 bytes remaining.
 */
internal fun initHeader(header: ByteBuffer, bufferInfo: MediaCodec.BufferInfo) {
    // Little endian header: channel code, payload size and presentation time.
    header.order(ByteOrder.LITTLE_ENDIAN)
    header.putShort(ChannelCode.Video.code)
    header.putInt(bufferInfo.size)
    // toInt keeps only the low 32 bits of the microsecond timestamp.
    header.putInt(bufferInfo.presentationTimeUs.toInt())
}

/**
 * True only when every bit of flag is set, so a flag of 0 always matches.
 */
internal fun MediaCodec.BufferInfo.isFlagSet(
    flag: Int
) = flags and flag == flag

/**
 * The short side divided by the long side, so a size and its rotated twin give the same value,
 * e.g. 1920x1080 and 1080x1920 both give 0.5625.
 */
private fun Size.ratio() = min(width, height).toDouble() / max(width, height)

internal fun ResInfo.ratio() = size.ratio()

private fun Size.area() = width * height

/**
 * Same orientation or the opposite one keeps width, and a quarter turn swaps it. Both angles are
 * reduced mod 360.
 */
internal fun ResInfo.degreeWidth(degree: Int) = when (this.degree) {
    // Example: with this.degree 90 and degree 270, the second case gives (270+180)%360 = 90, so
    // width is kept. this.degree itself is not reduced, so 450 would never match.
    degree % 360, (degree + 180) % 360 -> size.width
    else -> size.height
}

internal fun ResInfo.degreeHeight(degree: Int) = when (this.degree) {
    degree % 360, (degree + 180) % 360 -> size.height
    else -> size.width
}

/**
 * With the default 0, size is returned unchanged only when this.degree is exactly 0 or 180.
 */
internal fun ResInfo.degreeSize(degree: Int = 0) = when (this.degree) {
    degree % 360, (degree + 180) % 360 -> size
    else -> Size(size.height, size.width)
}

/**
 * Returns a new BufferInfo holding the same offset, size, time and flags as src.
 */
internal fun cloneInfo(src: MediaCodec.BufferInfo) = MediaCodec.BufferInfo().apply {
    set(src.offset, src.size, src.presentationTimeUs, src.flags)
}

/**
 * Only sizes with both sides at least 720 and not already in results pass; distinct drops repeated
 * entries.
 */
private fun sizesNotCovered(sizes: List<Size>, appendedResults: List<ResInfo>) = sizes
    .filter { it.width >= 720 && it.height >= 720 }
    .filter { size -> appendedResults.all { it.size != size } }
    .distinct()

private fun hasServiceType(type: Int, serviceType: Int) = type and serviceType == serviceType

/**
 * Sorts [supportedSizes] into a list of [ResInfo], ordered by how closely each size matches [resInfo].
 */
internal fun sortSupportedSizes(
    resInfo: ResInfo,
    supportedSizes: List<Size>,
    displayRotation: Int
): List<ResInfo> {
    // Example with resInfo 1920x1080 at degree 0 and rotation 0: 1920x1080 is tagged MatchExactly,
    // 1080x1920 is tagged MatchExactlyRotation because degreeWidth(90) returns the height, and
    // 640x480 skips every 720 pass and ends as Other because its area is smaller.
    val results = mutableListOf<ResInfo>()

    // Check if exactly matched the remaining size.
    sizesNotCovered(supportedSizes, results)
        .filter { it.width == resInfo.degreeWidth(displayRotation) && it.height == resInfo.degreeHeight(displayRotation) }
        .map { ResInfo(it, displayRotation, listOf(SizeProperty.MatchExactly)) }
        .apply { results.addAll(this) }

    // Check if exactly matched the rotation remaining size.
    sizesNotCovered(supportedSizes, results)
        .filter { it.width == resInfo.degreeWidth(displayRotation + 90) && it.height == resInfo.degreeHeight(displayRotation + 90) }
        .map { ResInfo(it, displayRotation, listOf(SizeProperty.MatchExactlyRotation)) }
        .apply { results.addAll(this) }

    // Check if at least the width is matched.
    sizesNotCovered(supportedSizes, results)
        .filter { it.width == resInfo.degreeWidth(displayRotation) }
        .sortedWith(Comparator { o1, o2 -> (abs(o1.ratio() - resInfo.ratio())).compareTo((abs(o2.ratio() - resInfo.ratio()))) })
        .map { ResInfo(it, displayRotation, listOf(SizeProperty.MatchWidth)) }
        .apply { results.addAll(this) }

    // At least the ratio matches and it's smaller than displaying size.
    sizesNotCovered(supportedSizes, results)
        .filter { max(it.width, it.height) < max(resInfo.size.width, resInfo.size.height) && abs(it.ratio() - resInfo.ratio()) < 0.01f }
        .sortedWith(Comparator { o1, o2 -> (abs(o1.ratio() - resInfo.ratio())).compareTo((abs(o2.ratio() - resInfo.ratio()))) })
        .map { ResInfo(it, displayRotation, listOf(SizeProperty.MatchAspectRatio)) }
        .apply { results.addAll(this) }

    // At least one side matched.
    sizesNotCovered(supportedSizes, results)
        .filter { it.width == resInfo.degreeWidth(displayRotation + 90) || it.height == resInfo.degreeHeight(displayRotation) }
        .sortedWith(Comparator { o1, o2 -> (abs(o1.ratio() - resInfo.ratio())).compareTo((abs(o2.ratio() - resInfo.ratio()))) })
        .map { ResInfo(it, displayRotation, listOf(SizeProperty.MatchOneSide)) }
        .apply { results.addAll(this) }

    // Check if the area is smaller.
    sizesNotCovered(supportedSizes, results)
        .filter { it.area() < resInfo.size.area() }
        .sortedWith(Comparator { o1, o2 -> o2.area().compareTo(o1.area()) })
        .map { ResInfo(it, displayRotation, listOf(SizeProperty.RemainsLower)) }
        .apply { results.addAll(this) }

    // Check if the area is larger.
    sizesNotCovered(supportedSizes, results)
        .filter { it.area() > resInfo.size.area() }
        .sortedWith(Comparator { o1, o2 -> o1.area().compareTo(o2.area()) })
        .map { ResInfo(it, displayRotation, listOf(SizeProperty.RemainsHigher)) }
        .apply { results.addAll(this) }

    // Add other remaining smaller sizes, including those below 720.
    supportedSizes
        .filter { r -> results.none { it.size == r } }
        .filter { it.area() < resInfo.size.area() }
        .sortedWith(Comparator { o1, o2 -> o2.area().compareTo(o1.area()) })
        .map { ResInfo(it, displayRotation, listOf(SizeProperty.Other)) }
        .apply { results.addAll(this) }
    // The final pass does not apply the 720 filter, so smaller sizes can only appear after every
    // larger candidate.
    return results.distinct()
}

/**
 * Logs the job's active, completed and cancelled flags under the DEBUG tag, labelled by caller.
 */
private fun dump(job: Job, caller: String) {
    with(Timber.tag("DEBUG")) {
        d("job[$caller], isActive:${job.isActive}, isCompleted:${job.isCompleted}, isCancelled:${job.isCancelled}")
    }
}

/**
 * Only 0 and 180 keep imageSize as it is, and any other rotation value swaps the sides, e.g.
 * 1280x720 at 90 gives width 720.
 */
internal fun PipelineInfo.width(): Int = when (rotation) {
    0, 180 -> imageSize.width
    else -> imageSize.height
}

/**
 * Mirrors width(), so at rotation 90 a 1280x720 image gives height 1280.
 */
internal fun PipelineInfo.height(): Int = when (rotation) {
    0, 180 -> imageSize.height
    else -> imageSize.width
}
