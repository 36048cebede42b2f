/*
 * Works out encoder settings for screen mirroring, plus helpers for encoded output. validConfigs
 * tries every ResolutionSpecs entry through mediaFormatSandbox, which picks a dimension feature
 * from the display's natural size and hands it to calculateSessionConfig. That function loads an
 * AVC format and asks the platform for an encoder. Specs that get no format or no encoder are left
 * out of the result.
 */
@file:JvmName("MirrorServiceKt")

package com.taldalio.display_mirror

import android.annotation.SuppressLint
import android.media.MediaCodec.BufferInfo
import android.media.MediaCodecList
import android.media.MediaFormat
import android.util.DisplayMetrics
import com.taldalio.common.ChannelCode
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.coroutines.Job
import timber.log.Timber

/**
 * Requests long edge by short edge at 2 Mbit/s and 30 fps; returns null when no format loads or no
 * regular codec can encode it.
 */
@SuppressLint("ObsoleteSdkInt")
private fun calculateSessionConfig(
    implement: ScreenMirrorImpl,
    feature: DimensionFeature,
): SessionConfig? {
    val width = feature.longEdge
    val height = feature.shortEdge
    val bitRate = 2_000_000
    val frameRate = 30

    val mediaFormat = implement.loadMediaFormat("video/avc", width, height, bitRate, frameRate, feature)
        ?.also {
            Timber.tag("mirror")
            Timber.d("media format $it")
        } ?: run {
            Timber.tag("mirror")
            Timber.d("media format null 0")
            return null
        }

    val codecWidth = mediaFormat.getInteger(MediaFormat.KEY_WIDTH)
    val codecHeight = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT)

    // The codec size is matched to the natural orientation, e.g. codec 1280x720 on a portrait
    // 720x1280 display gives a 720x1280 virtual size.
    val (virtualWidth, virtualHeight) = when {
        feature.degreeZeroWidthLongEdge -> codecWidth to codecHeight
        else -> codecHeight to codecWidth
    }
    val virtualDimension = DimensionInfo(width = virtualWidth, height = virtualHeight)
    val virtualDensity = DisplayMetrics.DENSITY_DEVICE_STABLE

    val displayParameters = DisplayParameters(
        degreeZeroDimension = feature.degreeZeroDimensionInfo,
        codecDimension = virtualDimension,
        virtualDensity = virtualDensity,
    )
    return MediaCodecList(MediaCodecList.REGULAR_CODECS).findEncoderForFormat(mediaFormat).let { codecName ->
        if (codecName == null) {
            Timber.tag("mirror")
            Timber.d("codec name null")
            return null
        }
        SessionConfig(
            specs = feature.resolutionSpec,
            mediaFormat = mediaFormat,
            displayParameters = displayParameters,
            codecName = codecName,
        )
    }
}

/**
 * Copies all four fields, so later changes to the original do not reach the copy.
 */
internal fun BufferInfo.cloneInfo(): BufferInfo {
    val out = BufferInfo()
    out.set(offset, size, presentationTimeUs, flags)
    return out
}

internal fun dump(job: Job, heading: String) {
    Timber.tag("DEBUG")
    Timber.d("job[$heading], isActive:${job.isActive}, isCompleted:${job.isCompleted}, isCancelled:${job.isCancelled}")
}

/**
 * Writes 10 little-endian bytes at the current position: the 2-byte video code, the 4-byte size,
 * and the time in microseconds cut to its low 32 bits.
 */
internal fun ByteBuffer.initHeader(
    outBuffer: BufferInfo
) {
    order(ByteOrder.LITTLE_ENDIAN)
    putShort(ChannelCode.Video.code)
    putInt(outBuffer.size)
    putInt(outBuffer.presentationTimeUs.toInt())
}

/**
 * Uses dimensionInfo as the natural size when it is given, otherwise the real metrics.
 */
private fun mediaFormatSandbox(
    param: MirrorParam,
    specs: ResolutionSpecs,
    dimensionInfo: DimensionInfo? = null,
): SessionConfig? {
    val implement = ScreenMirrorImpl()

    val surfaceRotation = param.display.rotation
    val displayLayout = DisplayLayout.fromDisplayRotation(surfaceRotation)

    Timber.tag("mirror")
    Timber.d("metrics: ${param.metrics}, display layout: $displayLayout")

    val degreeZeroDimension = dimensionInfo ?: DimensionInfo(param.metrics.realWidth, param.metrics.realHeight)
    // A square size counts as not long-edge-wide.
    val degreeZeroWidthLongEdge = degreeZeroDimension.width > degreeZeroDimension.height

    Timber.tag("mirror")
    Timber.d("degree zero dimension, width: ${degreeZeroDimension.width}, height: ${degreeZeroDimension.height}, is degree zero width long edge: $degreeZeroWidthLongEdge")

    val feature = when (specs) {
        ResolutionSpecs.HD_720P -> DimensionFeatureHD(degreeZeroDimension)
        ResolutionSpecs.FullHD_1080P -> DimensionFeatureFullHD1080P(degreeZeroDimension)
        ResolutionSpecs.Origin -> {

            DimensionFeatureOrigin(degreeZeroDimension)
        }
    }

    return calculateSessionConfig(implement, feature).also {
        Timber.tag("mirror")
        when (it) {
            null -> Timber.e("ResolutionSpecs, $specs null")
            else -> Timber.d("ResolutionSpecs, $specs $it")
        }
    }
}

// 使用 display 資訊測試所有可用的 video resolution
fun validConfigs(
    param: MirrorParam,
    dimensionInfo: DimensionInfo? = null,
): Map<ResolutionSpecs, SessionConfig> {
    // Null configs are dropped, and keys come from each config's own specs, so a duplicate specs
    // keeps the later config.
    return ResolutionSpecs.entries.mapNotNull { mediaFormatSandbox(param, it, dimensionInfo) }.associateBy { it.specs }
}
