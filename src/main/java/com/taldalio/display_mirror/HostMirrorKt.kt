/*
 * Serializes video and audio frame headers into little-endian buffers, swaps a size for landscape
 * layouts, and reports orientation and virtual display status through an IoProxy. Each header is
 * 10 bytes: a short channel code, an int payload size and an int timestamp in microseconds.
 */
package com.taldalio.display_mirror

import android.media.MediaCodec
import android.util.Size
import android.view.DisplayCutout
import com.taldalio.common.ChannelCode
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.time.Duration

internal fun ByteBuffer.initHeader(info: MediaCodec.BufferInfo, timeUs: Duration) {
    // The byte order stays set on the buffer, so the caller's later writes are little-endian too;
    // the header is written at the current position.
    order(ByteOrder.LITTLE_ENDIAN)

    putShort(ChannelCode.Video.code)
    putInt(info.size)
    // toInt keeps only the low 32 bits of the microsecond count.
    putInt(timeUs.inWholeMicroseconds.toInt())
}

internal fun ByteBuffer.initAudioHeader(audioBuffer: AudioBuffer, us: Duration) {
    order(ByteOrder.LITTLE_ENDIAN)

    putShort(ChannelCode.Audio.code)
    putInt(audioBuffer.size())
    putInt(us.inWholeMicroseconds.toInt())
}

fun Size.getSizeOfLayout(layout: DisplayLayout): Size = when (layout) {
    DisplayLayout.Portrait, DisplayLayout.PortraitUpsideDown -> Size(width, height)
    // For example, 1080x2400 under LandscapeLeft becomes 2400x1080.
    DisplayLayout.LandscapeLeft, DisplayLayout.LandscapeRight -> Size(height, width)
}

/** 设备方向变化后,横竖屏尺寸是否只是简单的对调了宽、高. */
internal fun isSimpleRotation(size: Size, newSize: Size): Boolean =
    size == newSize
            ||
    (size.width == newSize.height &&
            size.height == newSize.width)

internal suspend fun IoProxy.reportDisplayOrientation(
    displayLayout: DisplayLayout,
    cutout: DisplayCutout?
) {
    // The width offset depends on both the layout and the cutout, which may be null.
    val orientation = OrientationInfo(
        displayLayout,
        getScreenWidthOffset(displayLayout, cutout)
    )
    val buffer = orientation.buildOrientationMessage()
    sendBuffer("orientation", listOf(buffer))
}

/** 上报虚拟屏幕状态. */
internal suspend fun IoProxy.reportDisplayStatus(status: VirtualDisplayStatus) {
    val buffer = status.buildVirtualStatusInfo()
    sendBuffer("display status", listOf(buffer))
}
