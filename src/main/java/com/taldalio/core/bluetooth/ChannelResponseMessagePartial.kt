/*
 * Decodes one segment of a segmented message. Bytes 1 to 4 hold the message id, segment count,
 * segment index and segment length, each read as 0 to 255, and the remaining bytes are the
 * payload.
 */
package com.taldalio.core.bluetooth

class ChannelResponseMessagePartial(override val rawResponse: RawResponse) : ChannelResponse {
    val connectKey = rawResponse.connectKey

    val uuid = rawResponse.uuid

    val messageId = rawResponse.values.array()[1].toInt() and 0xff

    val segments = rawResponse.values.array()[2].toInt() and 0xff

    val segmentIndex = rawResponse.values.array()[3].toInt() and 0xff

    val segmentLength = rawResponse.values.array()[4].toInt() and 0xff

    /**
     * For example, with segments 3 the head is index 0 and the tail is index 2, while a lone
     * segment counts as both.
     */
    val isSingleSegment = segments == 1 && segmentIndex == 0

    val isHeadSegment = segmentIndex == 0

    val isTailSegment = segments == segmentIndex + 1

    val data: ByteArray

    init {
        // Payload follows the 5-byte segment header
        data = rawResponse.values.array().filterIndexed { index, _ -> index !in 0 until 5 }.toByteArray()
    }

    override fun desc(): String = "message partial"
}
