/*
 * Ranks camera resolutions against a target, reads launch extras, writes stream headers and judges
 * display size. sortSupportedSizes runs the supported sizes through eight ordered stages. Each
 * stage wraps the sizes it accepts in a ResInfo with a match flag and skips sizes an earlier stage
 * took, so the list runs from best to worst fit. loadCameraLaunchParam turns a launch Bundle into
 * a CameraLaunchParam, or null when a required extra is absent.
 */
@file:JvmName("HostCameraKt")

package com.taldalio.camera_streaming

import kotlinx.coroutines.Job
import android.app.PendingIntent
import android.content.Context
import android.hardware.display.DisplayManager
import android.media.MediaCodec
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Size
import android.view.Display
import timber.log.Timber
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.devstub.GoModuleInfoOk
import com.taldalio.network.NetworkInformation
import com.taldalio.support.extractParcelableExtra
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.absoluteValue
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/**
 * When the rotation equals the ResInfo degree, or is half a turn from it, the stored orientation
 * is kept; otherwise width and height swap. For a 1920x1080 size at degree 0, rotations 90 and 270
 * give height 1920, while 0 and 180 give 1080. degreeWidth and degreeSize use the same test.
 */
internal fun ResInfo.degreeHeight(rotation: Int) =
    if (rotation % 360 == degree || (rotation + 180) % 360 == degree) size.height else size.width

internal fun ResInfo.degreeWidth(rotation: Int) =
    if (rotation % 360 == degree || (rotation + 180) % 360 == degree) size.width else size.height

fun ResInfo.degreeSize(rotation: Int = 0) =
    if (rotation % 360 == degree || (rotation + 180) % 360 == degree) size else Size(
        size.height,
        size.width
    )


/**
 * Image dimensions after applying the pipeline rotation.
 */
fun PipelineInfo.width() = if (rotation == 0 || rotation == 180) imageSize.width else imageSize.height
fun PipelineInfo.height() = if (rotation == 0 || rotation == 180) imageSize.height else imageSize.width
private fun Size.area() = width * height

/**
 * Short side over long side, so the value lies in (0, 1] and ignores orientation; 1920x1080 and
 * 1080x1920 both give 0.5625.
 */
private fun Size.ratio() = min(width, height).toDouble() / max(width, height)
fun ResInfo.ratio() = min(size.width, size.height).toDouble() / max(size.width, size.height)

private fun Job.dump(name: String) {
    Timber.tag("DEBUG")
    Timber.d("job[$name], isActive:${isActive}, isCompleted:${isCompleted}, isCancelled:$isCancelled")
}

/**
 * Keeps sizes at least 720 on both sides that are not already in excludes. Each stage passes the
 * growing result, so a size one stage accepts is not offered to later ones.
 */
private fun filterCandidates(sources: List<Size>, excludes: List<ResInfo>?) = sources.filter {
    it.width >= 720 && it.height >= 720
}.filter {
    excludes?.none { resInfo -> resInfo.size == it } ?: true
}

/**
 * Sort supported size with below criteria.
 * 1. Exact match.
 * 2. Exact match with the width of the rotated resolution.
 * 3. Width matches.
 * 4. Aspect ratio matches with a smaller longest side.
 * 5. Either width or height matches.
 * 6. Smaller area, largest first.
 * 7. Larger area, smallest first.
 * 8. Remaining sizes with a smaller area, largest first.
 *
 * Sizes of criteria 1 to 7 are no smaller than 720 on either side.
 */
fun sortSupportedSizes(
    resInfo: ResInfo,
    supportedSizes: List<Size>,
    rotationDegrees: Int,
): List<ResInfo> {
    // Every entry gets rotationDegrees as its degree. sortedWith is stable, so sizes with equal
    // keys keep their supplied order.
    val result = ArrayList<ResInfo>()
    // Exact match
    filterCandidates(supportedSizes, result)
        .filter { it.width == resInfo.degreeWidth(rotationDegrees) && it.height == resInfo.degreeHeight(rotationDegrees) }
        .map {
            ResInfo(
                size = it,
                degree = rotationDegrees,
                flags = listOf(SizeProperty.MatchExactly)
            )
        }.also { result.addAll(it) }

    // Rotated exact match
    filterCandidates(supportedSizes, result)
        .filter {
            // Adding 90 swaps the sides. For a 1280x720 target with degree 0 at rotation 0, the
            // first stage takes 1280x720 and this stage takes 720x1280.
            it.width == resInfo.degreeWidth(rotationDegrees + 90)
                    && it.height == resInfo.degreeHeight(rotationDegrees + 90)
        }
        .map {
            ResInfo(
                size = it,
                degree = rotationDegrees,
                flags = listOf(SizeProperty.MatchExactlyRotation)
            )
        }.also { result.addAll(it) }

    // Width matches
    filterCandidates(supportedSizes, result)
        .filter { it.width == resInfo.degreeWidth(rotationDegrees) }
        .sortedWith { a, b ->
            a.ratio().minus(resInfo.ratio()).absoluteValue.compareTo(
                b.ratio().minus(
                    resInfo.ratio()
                ).absoluteValue
            )
        }
        .map { ResInfo(degree = rotationDegrees, size = it, flags = listOf(SizeProperty.MatchWidth)) }
        .also { result.addAll(it) }

    // Aspect ratio matches with slightly lower resolutions
    filterCandidates(supportedSizes, result)
        .filter {
            // A size passes when its long side is shorter than the target's and its ratio is
            // within 0.01 of the target's. For a 1920x1080 target, 1280x720 passes (0.5625 each)
            // but 1440x1080 (0.75) does not.
            max(it.width, it.height) < max(resInfo.size.width, resInfo.size.height)
                    && it.ratio().minus(
                resInfo.ratio()
            ).absoluteValue < 0.01f
        }
        .sortedWith { a, b ->
            a.ratio().minus(resInfo.ratio()).absoluteValue.compareTo(
                b.ratio().minus(
                    resInfo.ratio()
                ).absoluteValue
            )
        }
        .map {
            ResInfo(
                size = it,
                degree = rotationDegrees,
                flags = listOf(SizeProperty.MatchAspectRatio)
            )
        }
        .also { result.addAll(it) }

    // Either width or height matches
    filterCandidates(supportedSizes, result)
        .filter {
            it.width == resInfo.degreeWidth(rotationDegrees + 90) || it.height == resInfo.degreeHeight(rotationDegrees)
        }
        .sortedWith { a, b ->
            a.ratio().minus(resInfo.ratio()).absoluteValue.compareTo(
                b.ratio().minus(
                    resInfo.ratio()
                ).absoluteValue
            )
        }
        .map {
            ResInfo(
                size = it,
                degree = rotationDegrees,
                flags = listOf(SizeProperty.MatchOneSide)
            )
        }
        .also { result.addAll(it) }

    // Smaller area
    filterCandidates(supportedSizes, result)
        .filter { it.width.times(it.height) < resInfo.size.width.times(resInfo.size.height) }
        .sortedWith { a, b -> b.area().compareTo(a.area()) }
        .map {
            ResInfo(
                size = it,
                degree = rotationDegrees,
                flags = listOf(SizeProperty.RemainsLower)
            )
        }
        .also { result.addAll(it) }

    // Larger area
    filterCandidates(supportedSizes, result)
        .filter { it.width.times(it.height) > resInfo.size.width.times(resInfo.size.height) }
        .sortedWith { a, b -> a.area().compareTo(b.area()) }
        .map {
            ResInfo(
                size = it,
                degree = rotationDegrees,
                flags = listOf(SizeProperty.RemainsHigher)
            )
        }
        .also { result.addAll(it) }

    // Remains smaller resolution area
    supportedSizes.filterNot { size ->
        if (result.isNotEmpty()) {
            result.any { resolution ->
                resolution.size == size
            }
        } else false
    }.filter { it.width.times(it.height) < resInfo.size.width.times(resInfo.size.height) }
        .sortedWith { a, b -> b.area().compareTo(a.area()) }
        .map {
            ResInfo(
                size = it,
                degree = rotationDegrees,
                flags = listOf(SizeProperty.Other)
            )
        }
        .also { result.addAll(it) }

    // The last stage drops the 720 limit but still needs a smaller area than the target. So sizes
    // under 720 on a side whose area is not smaller, and sizes of exactly the target area that no
    // earlier stage took, never appear in the list.
    return result.toList()
}

private const val STREAM_TYPE_SERIALIZABLE_KEY = "com.taldalio.camera.STREAMING_TYPE"
private const val CONNECTION_INFO_SERIALIZABLE_KEY = "com.taldalio.pxigo.extra.module_info"
private const val NETWORK_INFORMATION_KEY = "com.taldalio.network.BUNDLE_KEY_NETWORK_INFORMATION"
private const val KEY_REPORT_INTENT = "com.taldalio.camera.KEY_REPORT_INTENT"
private const val DEFAULT_LENS_KEY = "com.taldalio.camera.LENS_FRONT"

public fun loadCameraLaunchParam(bundleExtra: Bundle): CameraLaunchParam? {
    // A missing type key reads as -1 and is passed to StreamingType.parse. The four required
    // extras are checked in this order, and only the first absent one is logged before null is
    // returned.
    val streamingType = StreamingType.parse(bundleExtra.getInt(STREAM_TYPE_SERIALIZABLE_KEY, -1))
    if (streamingType == null) {
        Timber.tag("camera-service")
        Timber.e("missing streaming type")
        return null
    }
    val moduleInfo = bundleExtra.extractParcelableExtra<GoModuleInfoOk>(
        name = CONNECTION_INFO_SERIALIZABLE_KEY,
        clazz = GoModuleInfoOk::class.java,
    )
    if (moduleInfo == null) {
        Timber.tag("camera-service")
        Timber.e("missing connection info")
        return null
    }
    val networkInformation = bundleExtra.extractParcelableExtra<NetworkInformation>(
        name = NETWORK_INFORMATION_KEY,
        clazz = NetworkInformation::class.java,
    )
    if (networkInformation == null) {
        Timber.tag("camera-service")
        Timber.e("missing network information")
        return null
    }
    val reportIntent = bundleExtra.extractParcelableExtra<PendingIntent>(
        name = KEY_REPORT_INTENT,
        clazz = PendingIntent::class.java,
    )
    if (reportIntent == null) {
        Timber.tag("camera-service")
        Timber.e("missing report intent")
        return null
    }

    // The lens is optional: an absent key yields -1, which is passed through as lensFacing.
    val defaultLens = bundleExtra.getInt(DEFAULT_LENS_KEY, -1)

    return CameraLaunchParam(
        streamingType = streamingType,
        moduleInfo = moduleInfo,
        networkInformation = networkInformation,
        reportPendingIntent = reportIntent,
        lensFacing = defaultLens,
    )
}

/**
 * Writes a 10-byte header at the current position and advances it: a 2-byte video channel code, a
 * 4-byte payload size and a 4-byte presentation time. The little-endian order stays on the buffer
 * for later writes, and fewer than 10 remaining bytes make a put throw BufferOverflowException.
 */
internal fun ByteBuffer.initHeader(data: MediaCodec.BufferInfo) {
    this.order(ByteOrder.LITTLE_ENDIAN)
    putShort(ChannelCode.Video.code)
    putInt(data.size)
    // toInt keeps only the low 32 bits, so times above Int.MAX_VALUE microseconds (about 35.8
    // minutes) come out wrapped.
    putInt(data.presentationTimeUs.toInt())
}


/**
 * True when the default display's diagonal, from real pixel counts divided by dots per inch,
 * reaches diagonalInchThreshold; false when no DisplayManager or default display is available.
 */
internal fun isTabletDevice(
    context: Context,
    diagonalInchThreshold: Double = 8.2,
    defaultDpi: Float = 420.0f
): Boolean {
    val displayManager = context.getSystemService(DisplayManager::class.java)
    val currentDisplay = displayManager?.getDisplay(Display.DEFAULT_DISPLAY)

    if (currentDisplay != null) {
        val outMetrics = DisplayMetrics()
        currentDisplay.getRealMetrics(outMetrics)
        val widthPixels = outMetrics.widthPixels
        val heightPixels = outMetrics.heightPixels
        // Densities outside 100 to 700 are replaced by defaultDpi, so an axis reported at 72 dpi
        // is measured at 420.
        val xdpi = outMetrics.xdpi.let {
            when (it) {
                in 100.0f..700.0f -> it
                else -> defaultDpi
            }
        }
        val ydpi = outMetrics.ydpi.let {
            when (it) {
                in 100.0f..700.0f -> it
                else -> defaultDpi
            }
        }
        val widthInches = widthPixels / xdpi
        val heightInches = heightPixels / ydpi
        d(
            Tags.Activity,
            "widthPixels = $widthPixels, heightPixels = $heightPixels" +
                    "\nxdpi = $xdpi, ydpi = $ydpi\nwidthInches = $widthInches, heightInches = $heightInches"
        )

        // A 1080x2400 display at 420 dpi measures about 2.57 by 5.71 inches, a 6.27-inch diagonal,
        // so false. A 1600x2560 display at 300 dpi gives about 10.06 inches, so true.
        val diagonalInches = sqrt(widthInches * widthInches + heightInches * heightInches)
        d(Tags.Activity, "diagonalInches = $diagonalInches")

        return (diagonalInches >= diagonalInchThreshold)
    }
    return false
}
