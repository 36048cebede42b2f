/*
 * An immutable cursor over a list of buffers that are written one at a time. Each step returns a
 * changed copy. gattWriteIndex and completeIndex start at -1, so the first value counts as
 * complete only after one write and one completion have each moved them to 0.
 */
package com.taldalio.core.bluetooth

import java.nio.ByteBuffer

data class DataSegment(
    val valueIndex: Int = 0,
    val gattWriteIndex: Int = -1,
    val completeIndex: Int = -1,
    val retryRound: Int = 0,
    val lastResponse: ChannelResponseMain? = null,
    val values: List<ByteBuffer>
) {
    fun hasNextSegment(): Boolean = valueIndex + 1 < values.size

    /**
     * Check the current segment is fully written and completed
     */
    fun isCurrentSegmentComplete(): Boolean =
        valueIndex == gattWriteIndex && valueIndex == completeIndex

    fun currentValue(): ByteBuffer = values[valueIndex]

    fun increaseGattWriteIndex(): DataSegment = copy(gattWriteIndex = gattWriteIndex + 1)

    fun increaseCompleteIndex(code: ChannelResponseMain): DataSegment =
        copy(completeIndex = completeIndex + 1, lastResponse = code)

    /**
     * Moving to the next value clears the retry count and the last response, so they apply only to
     * the new value.
     */
    fun incrementValueIndex(): DataSegment =
        copy(valueIndex = valueIndex + 1, retryRound = 0, lastResponse = null)
}
