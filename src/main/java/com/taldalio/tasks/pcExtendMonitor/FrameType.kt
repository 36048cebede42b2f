/*
 * Pairs a frame category with its bytes; equality and hashing compare array contents, so two
 * separate arrays with equal bytes count as equal.
 */
package com.taldalio.tasks.pcExtendMonitor

data class FrameType(val type: FrameTypeKey, val data: ByteArray) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is FrameType) return false
    return type == other.type && data.contentEquals(other.data)
  }

  override fun hashCode(): Int {
    return 31 * type.hashCode() + data.contentHashCode()
  }
}
