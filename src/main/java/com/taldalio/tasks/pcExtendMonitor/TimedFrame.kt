/*
 * Holds one frame's bytes with a microsecond timestamp.
 */
package com.taldalio.tasks.pcExtendMonitor

data class TimedFrame(
    val data: ByteArray,
    val timestampUs: Long,
) {

    /**
     * Compares array contents, since data class equality on a ByteArray would compare references.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TimedFrame

        if (!data.contentEquals(other.data)) return false
        if (timestampUs != other.timestampUs) return false

        return true
    }

    /**
     * Hashes array contents to stay consistent with equals.
     */
    override fun hashCode(): Int {
        var result = data.contentHashCode()
        result = 31 * result + timestampUs.hashCode()
        return result
    }
}
