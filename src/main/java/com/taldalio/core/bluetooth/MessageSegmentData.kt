/*
 * Value holder for one message segment: its identifiers, its position among the segments, and its
 * raw data bytes.
 */
package com.taldalio.core.bluetooth

internal data class MessageSegmentData(
    val messageId: UByte,
    val segments: UByte,
    val segmentIndex: UByte,
    val segmentDataLength: UByte,
    val data: List<Byte>,
)
