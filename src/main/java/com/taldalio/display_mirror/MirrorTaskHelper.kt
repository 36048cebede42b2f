/*
 * Builds and checks screen-mirroring session configurations, and encodes the binary messages sent
 * over the mirroring link. validConfigs runs mediaFormatSandbox once per ResolutionSpecs entry.
 * That function picks a dimension feature, asks ScreenMirrorImpl for an AVC MediaFormat and asks
 * MediaCodecList for a matching encoder, keeping only specs that yield both. loadProjectionParam
 * reads a launch Bundle, then uses validConfigs to settle on the requested spec or a fallback.
 * buildConfigureMediaFormat orients a copy of a config's format, and the three message builders
 * pack MessagePack payloads behind little-endian headers and a length field.
 */
package com.taldalio.display_mirror

import org.msgpack.core.MessagePack
import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.MediaCodec
import android.media.MediaCodecList
import android.media.MediaFormat
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.DisplayCutout
import timber.log.Timber
import com.taldalio.common.ChannelCode
import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.devstub.NetworkProfile
import com.taldalio.support.extractParcelableArrayListExtra
import com.taldalio.support.extractParcelableExtra
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Specs whose sandbox returns null are left out, so the map can be empty when no resolution has a
 * usable format and encoder; callers must check the key before indexing.
 */
fun validConfigs(param: MirrorParam, customDimensionInfo: DimensionInfo? = null): Map<ResolutionSpecs, SessionConfig> {
    val configs = ArrayList<SessionConfig>()
    ResolutionSpecs.entries.forEach {
        mediaFormatSandbox(param, it, customDimensionInfo)?.let { config ->
            configs.add(config)
        }
    }
    return configs.associateBy(SessionConfig::specs)
}

/**
 * Required extras are read in a fixed order, and the first missing one logs and returns null, so
 * later extras are never read. A missing config is treated differently: if no spec yields one,
 * this throws IllegalArgumentException instead of returning null.
 */
fun loadProjectionParam(context: Context, bundleExtra: Bundle): ProjectionParam? {
    val projectionIntent = bundleExtra.extractParcelableExtra("com.taldalio.display_mirror.KEY_PROJECTION_INTENT", Intent::class.java) ?: run {
        Timber.tag("mirror-service")
        Timber.e("missing projection intent")
        return null
    }
    val metrics = bundleExtra.extractParcelableExtra("com.taldalio.display_mirror.KEY_VIRTUAL_METRICS", VirtualMetrics::class.java) ?: run {
        Timber.tag("mirror-service")
        Timber.e("missing parameters (metrics)")
        return null
    }
    val initLayout = bundleExtra.extractParcelableExtra("com.taldalio.display_mirror.KEY_INIT_DISPLAY_LAYOUT", DisplayLayout::class.java) ?: run {
        Timber.tag("mirror-service")
        Timber.e("missing parameters (init layout)")
        return null
    }
    val resolutionSpec = bundleExtra.extractParcelableExtra("com.taldalio.display_mirror.KEY_RESOLUTION_SPEC", ResolutionSpecs::class.java) ?: run {
        Timber.tag("mirror-service")
        Timber.e("missing parameters (resolution)")
        return null
    }
    val streamingType = bundleExtra.extractParcelableExtra("com.taldalio.display_mirror.KEY_STREAMING_TYPE", StreamingType::class.java) ?: run {
        Timber.tag("mirror-service")
        Timber.e("missing parameters (streaming type)")
        return null
    }
    val networkProfile = bundleExtra.extractParcelableExtra("com.taldalio.display_mirror.KEY_NETWORK", NetworkProfile::class.java) ?: run {
        Timber.tag("mirror-service")
        Timber.e("missing parameters (network profile)")
        return null
    }
    val contentUpdatePendingBundle = bundleExtra.extractParcelableExtra("com.taldalio.display_mirror.KEY_CONTENT_UPDATE_PENDING_INTENT", Bundle::class.java) ?: run {
        Timber.tag("mirror-service")
        Timber.e("missing parameters (network profile)")
        return null
    }
    val statusExtraBundleKey = bundleExtra.getString("com.taldalio.display_mirror.KEY_STATUS_EXTRA_BUNDLE_KEY") ?: run {
        Timber.tag("mirror-service")
        Timber.e("missing parameters (status extra bundle key)")
        return null
    }
    val statusIntentList = bundleExtra.extractParcelableArrayListExtra("com.taldalio.display_mirror.KEY_STATUS_INTENT", PendingIntent::class.java) ?: run {
        Timber.tag("mirror-service")
        Timber.e("missing parameters (status intent)")
        return null
    }
    // The port is the only value with a default, so a missing port (9999 is used) never makes the
    // whole parse fail.
    val port = bundleExtra.getInt("com.taldalio.display_mirror.KEY_PORT", 9999)
    val accessToken = bundleExtra.getString("com.taldalio.display_mirror.KEY_ACCESS_TOKEN") ?: run {
        Timber.tag("mirror-service")
        Timber.e("missing access token")
        return null
    }
    val connectKey = bundleExtra.extractParcelableExtra("com.taldalio.common.CONNECT_KEY", ConnectKey::class.java) ?: run {
        Timber.tag("mirror-service")
        Timber.e("missing connect key")
        return null
    }

    // validConfigs gets no custom dimension here, so every candidate config is sized from the
    // metrics' realWidth and realHeight.
    val sandboxParam = createMirrorParam(context, metrics, streamingType)
    val configs = validConfigs(sandboxParam)
    // Fall back to another spec when the requested one has no valid config
    val specs = if (configs[resolutionSpec] == null) {
        // The search runs in ResolutionSpecs declaration order and skips the rejected spec. For
        // example, if Origin was requested but only HD_720P produced a config, HD_720P becomes the
        // spec.
        ResolutionSpecs.entries.firstOrNull { it != resolutionSpec && configs[it] != null }
            ?: throw IllegalArgumentException("config invalid")
    } else {
        resolutionSpec
    }
    // This assertion holds because specs is either the requested key already checked non-null or
    // one chosen by the same non-null test.
    val config = configs[specs]!!
    Timber.tag("mirror-service")
    Timber.d("init resolution spec: $specs")
    return ProjectionParam(
        projectionIntent,
        metrics,
        initLayout,
        specs,
        streamingType,
        networkProfile,
        contentUpdatePendingBundle,
        statusExtraBundleKey,
        statusIntentList.toList(),
        port,
        accessToken,
        connectKey,
        sandboxParam,
        configs,
        config
    )
}

@SuppressLint("ObsoleteSdkInt")
fun calculateSessionConfig(screenMirrorImpl: ScreenMirrorImpl, dimensionFeature: DimensionFeature): SessionConfig? {
    // The long edge is requested as width and the short edge as height; the values are read back
    // afterwards because the returned format's dimensions are what the encoder will use.
    val mediaFormat = screenMirrorImpl.loadMediaFormat(
        MediaFormat.MIMETYPE_VIDEO_AVC,
        dimensionFeature.longEdge,
        dimensionFeature.shortEdge,
        MirrorConstant.BIT_RATE,
        MirrorConstant.FRAME_RATE,
        dimensionFeature
    )?.also {
        Timber.tag("mirror")
        Timber.d("media format $it")
    } ?: run {
        Timber.tag("mirror")
        Timber.d("media format null 0")
        return null
    }
    val width = mediaFormat.getInteger(MediaFormat.KEY_WIDTH)
    val height = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT)
    // This maps the encoder's landscape-style size back to natural orientation. For example, a
    // 1920x1080 format for a device whose natural width is its short edge becomes
    // DimensionInfo(1080, 1920).
    val dimensionInfo = if (dimensionFeature.degreeZeroWidthLongEdge) {
        DimensionInfo(width, height)
    } else {
        DimensionInfo(height, width)
    }
    val displayParameters = DisplayParameters(dimensionFeature.degreeZeroDimensionInfo, dimensionInfo, DisplayMetrics.DENSITY_DEVICE_STABLE)

    // findEncoderForFormat yields the name of a regular-codec encoder that supports the whole
    // format, or null, in which case this spec gets no config.
    val codecId = MediaCodecList(MediaCodecList.REGULAR_CODECS).findEncoderForFormat(mediaFormat)?: run {
        Timber.tag("mirror")
        Timber.d("codec name null")
        return null
    }
    return SessionConfig(dimensionFeature.resolutionSpec, mediaFormat, displayParameters, codecId)
}

fun mediaFormatSandbox(param: MirrorParam, resolutionSpec: ResolutionSpecs, customDimensionInfo: DimensionInfo? = null): SessionConfig? {
    // A fresh ScreenMirrorImpl is made for each spec, so no state carries over between the
    // per-resolution attempts.
    val screenMirrorImpl = ScreenMirrorImpl()
    // The layout is only logged; it plays no part in the config that is returned.
    val layout = DisplayLayout.fromDisplayRotation(param.display.rotation)
    Timber.tag("mirror")
    Timber.d("metrics: ${param.metrics}, display layout: $layout")

    // A custom size, when given, replaces the display metrics entirely.
    val dimensionInfo = customDimensionInfo ?: DimensionInfo(param.metrics.realWidth, param.metrics.realHeight)
    // This flag is only logged here; each dimension feature gets dimensionInfo and works out its
    // own edges. A square size gives false.
    val degreeZeroWidthLongEdge = dimensionInfo.width > dimensionInfo.height
    Timber.tag("mirror")
    Timber.d("degree zero dimension, width: ${dimensionInfo.width}, height: ${dimensionInfo.height}, is degree zero width long edge: $degreeZeroWidthLongEdge")

    // The when is exhaustive over the three specs, so a new ResolutionSpecs entry will not compile
    // until it gets a branch here.
    val dimensionFeature  = when (resolutionSpec) {
        ResolutionSpecs.HD_720P -> DimensionFeatureHD(dimensionInfo)
        ResolutionSpecs.FullHD_1080P -> DimensionFeatureFullHD1080P(dimensionInfo)
        ResolutionSpecs.Origin -> DimensionFeatureOrigin(dimensionInfo)
    }
    val sessionConfig = calculateSessionConfig(screenMirrorImpl, dimensionFeature)
    if (sessionConfig == null) {
        Timber.tag("mirror")
        Timber.e("ResolutionSpecs, $resolutionSpec null")
    } else {
        Timber.tag("mirror")
        Timber.d("ResolutionSpecs, $resolutionSpec $sessionConfig")
    }
    return sessionConfig
}

// Returns -1 when there is no display cutout
@SuppressLint("ObsoleteSdkInt")
fun getScreenWidthOffset(layout: DisplayLayout, cutout: DisplayCutout?) = cutout?.run {
    // The inset comes from the side the layout names. For example, Portrait uses safeInsetTop and
    // LandscapeRight uses safeInsetRight.
    when (layout) {
        DisplayLayout.LandscapeLeft -> safeInsetLeft
        DisplayLayout.LandscapeRight -> safeInsetRight
        DisplayLayout.Portrait -> safeInsetTop
        DisplayLayout.PortraitUpsideDown -> safeInsetBottom
    }
} ?: -1

fun buildConfigureMediaFormat(sessionConfig: SessionConfig, streamingType: StreamingType): MediaFormat {
    val displayParameters = sessionConfig.displayParameters
    val mediaFormat = sessionConfig.mediaFormat
    // The edits go into a copy so the MediaFormat stored in the shared SessionConfig keeps its
    // original size.
    val mediaFormatSettingClone = MediaFormat(mediaFormat)

    val width = mediaFormat.getInteger(MediaFormat.KEY_WIDTH)
    val height = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT)
    // The natural-orientation alignment size decides which axis gets the larger value. For
    // example, a 1080x1920 format with a 2400x1080 alignment becomes 1920x1080. A square alignment
    // takes the else branch, so width gets the smaller value.
    val (newWidth, newHeight) = if (displayParameters.degreeZeroAlignmentDimensionInfo.width > displayParameters.degreeZeroAlignmentDimensionInfo.height) {
        Pair(width.coerceAtLeast(height), width.coerceAtMost(height))
    } else {
        Pair(width.coerceAtMost(height), width.coerceAtLeast(height))
    }
    mediaFormatSettingClone.setInteger(MediaFormat.KEY_WIDTH, newWidth)
    mediaFormatSettingClone.setInteger(MediaFormat.KEY_HEIGHT, newHeight)
    d(Tags.TaskMirror, "media format, width: ${mediaFormatSettingClone.getInteger(MediaFormat.KEY_WIDTH)} height: ${mediaFormatSettingClone.getInteger(MediaFormat.KEY_HEIGHT)}, $streamingType")
    return mediaFormatSettingClone
}

/**
 * The payload is a four-element MessagePack array of width, height, streaming type value and
 * access token. Packing runs on the IO dispatcher, any failure is logged and then rethrown, and
 * use closes the packer either way.
 */
suspend fun buildHandshakeMessage(dimensionInfo: DimensionInfo, accessToken: String, streamingType: StreamingType): ByteBuffer {
    d(Tags.TaskMirror, "handshake dimension info ${dimensionInfo.width} x ${dimensionInfo.height}, $streamingType")

    val messageBuf = MessagePack.newDefaultBufferPacker().use { packer ->
        withContext(Dispatchers.IO) {
            runCatching {
                packer.packArrayHeader(4)
                packer.packInt(dimensionInfo.width)
                packer.packInt(dimensionInfo.height)
                packer.packInt(streamingType.value)
                packer.packString(accessToken)
                packer.toByteArray()
            }
        }.onFailure {
            d(Tags.TaskMirror, "${it.message} build handshake protocol")
        }.getOrThrow()
    }

    // Frame: connection header, streaming command, payload length, payload
    return ByteBuffer.wrap(ByteArray(MirrorConstant.COMMAND_TCP_CONNECTION_HEADER.size + MirrorConstant.COMMAND_VIDEO_STREAMING.size + Int.SIZE_BYTES + messageBuf.size)).apply {
        // The byte order must be set before putInt so the length field is little-endian. For
        // example, a 20-byte payload is written as 14 00 00 00.
        order(ByteOrder.LITTLE_ENDIAN)
        put(MirrorConstant.COMMAND_TCP_CONNECTION_HEADER)
        put(MirrorConstant.COMMAND_VIDEO_STREAMING)
        putInt(messageBuf.size)
        put(messageBuf)
    }.apply {
        // The puts leave the position at the end, so rewinding is needed for a reader to see the
        // whole frame from offset 0.
        rewind()
    }
}

/**
 * Encodes the layout's protocol mode and the width offset as a two-element array, framed as a
 * 2-byte Control channel code, a 4-byte payload size (both little-endian) and then the payload.
 */
internal suspend fun OrientationInfo.buildOrientationMessage(): ByteBuffer {
    val messageBuf = MessagePack.newDefaultBufferPacker().use { packer ->
        withContext(Dispatchers.IO) {
            runCatching {
                packer.packArrayHeader(2)
                packer.packInt(layout.protocolLayoutMode())
                packer.packInt(screenWidthOffset)
                packer.toByteArray()
            }
        }.onFailure {
            d(Tags.OrientationChange, "${it.message} orientation build")
        }.getOrThrow()
    }

    val protocolHeader = ByteBuffer.allocate(Short.SIZE_BYTES).run {
        order(ByteOrder.LITTLE_ENDIAN)
        putShort(ChannelCode.Control.code)
        // array() returns the backing bytes of the allocated buffer, which now hold the encoded
        // short.
        array()
    }
    val protocolContentSize = ByteBuffer.allocate(Int.SIZE_BYTES).run {
        order(ByteOrder.LITTLE_ENDIAN)
        putInt(messageBuf.size)
        array()
    }
    // writePayload copies raw bytes with no MessagePack type markers, so the result is exactly 6
    // bytes of header and size followed by the packed array.
    return MessagePack.newDefaultBufferPacker().use { packer ->
        withContext(Dispatchers.IO) {
            runCatching {
                packer.writePayload(protocolHeader)
                packer.writePayload(protocolContentSize)
                packer.writePayload(messageBuf)
                ByteBuffer.wrap(packer.toByteArray())
            }
        }.onFailure {
            d(Tags.OrientationChange, "${it.message} orientation pack")
        }.getOrThrow()
    }
}

/**
 * Uses the same frame as the orientation message, but under the DisplayStatus channel and with a
 * one-element array holding only the status code.
 */
suspend fun VirtualDisplayStatus.buildVirtualStatusInfo(): ByteBuffer {
    val messageBuf = MessagePack.newDefaultBufferPacker().use { packer ->
        withContext(Dispatchers.IO) {
            runCatching {
                packer.packArrayHeader(1)
                packer.packInt(code)
                packer.toByteArray()
            }
        }.onFailure {
            d(Tags.TaskMirror, "${it.message} build status info")
        }.getOrThrow()
    }

    val protocolHeader = ByteArray(Short.SIZE_BYTES).run {
        // The wrapping buffer writes straight into this array, so returning the array on the next
        // line returns the encoded bytes.
        ByteBuffer.wrap(this).order(ByteOrder.LITTLE_ENDIAN).putShort(ChannelCode.DisplayStatus.code)
        this
    }
    val messageSize = ByteArray(Int.SIZE_BYTES).run {
        ByteBuffer.wrap(this).order(ByteOrder.LITTLE_ENDIAN).putInt(messageBuf.size)
        this
    }
    return MessagePack.newDefaultBufferPacker().use { packer ->
        withContext(Dispatchers.IO) {
            runCatching {
                packer.writePayload(protocolHeader)
                packer.writePayload(messageSize)
                packer.writePayload(messageBuf)
                packer.toByteArray()
            }
        }.onFailure {
            d(Tags.TaskMirror, "${it.message} build status info")
        }.map {
            ByteBuffer.wrap(it)
        }.getOrThrow()
    }
}

/**
 * Unlike loadProjectionParam, a missing entry here throws RuntimeException instead of yielding
 * null.
 */
fun unwrapPendingIntent(name: String, bundle: Bundle) =
    bundle.extractParcelableExtra(name, PendingIntent::class.java)?: throw RuntimeException("missing data")

fun wrapPendingIntent(name: String, pendingIntent: PendingIntent) =
    Bundle().apply {
        putParcelable(name, pendingIntent)
    }

/**
 * True only when every bit of every argument is present. For example, flags 0b0110 with arguments
 * 2 and 4 gives true, and with 2 and 1 gives false. An empty argument list or a zero flag always
 * counts as set.
 */
fun MediaCodec.BufferInfo.isFlagAllSets(vararg flagList: Int) = flagList.all {
    (flags and it) == it
}

/**
 * True when at least one listed flag has all of its bits present; an empty list gives false.
 */
fun MediaCodec.BufferInfo.isFlagAnySets(flagList: List<Int>) = flagList.any {
    (flags and it) == it
}

fun MediaCodec.BufferInfo.isFlagSet(flag: Int) = isFlagAllSets(flag)
