/*
 * Classifies a buffer of H.264 data by scanning for 4-byte start codes (00 00 00 01) and reading
 * each NAL unit type from the byte after the code. The result is a FrameType: a buffer holding
 * only SPS and PPS, the I-frame portion, a P-frame, or Unknown.
 */
package com.taldalio.tasks.pcExtendMonitor

fun analyzeFrameData(frameData: ByteArray): FrameType {
  var hasSps = false
  var hasPps = false
  var hasIFrame = false
  var hasPFrame = false
  var iFrameStart = -1
  var i = 0

  // The bound size - 5 keeps i + 4, the type byte, inside the array; buffers shorter than 5 bytes
  // are never scanned and end as Unknown.
  while (i <= frameData.size - 5) {
    if (frameData[i] == 0x00.toByte() && frameData[i + 1] == 0x00.toByte() && frameData[i + 2] == 0x00.toByte() && frameData[i + 3] == 0x01.toByte()) {
      // The low five bits give the NAL type, for example 0x65 & 0x1F = 5 (I-frame) and 0x67 & 0x1F
      // = 7 (SPS).
      val type = frameData[i + 4].toInt() and 0x1F
      when (type) {
        7 -> hasSps = true // SPS
        8 -> hasPps = true // PPS
        5 -> { hasIFrame = true; if (iFrameStart == -1) iFrameStart = i }
        1 -> hasPFrame = true
      }
      i += 4 // Skip to next potential NAL unit
    } else {
      i++
    }
  }

  return when {
    hasSps && hasPps && !hasIFrame && !hasPFrame -> FrameType(FrameTypeKey.SpsPps, frameData)
    // An I-frame is returned from its first start code onward, dropping any SPS/PPS or other bytes
    // that come before it.
    hasIFrame && iFrameStart >= 0 -> FrameType(FrameTypeKey.IFrame, frameData.copyOfRange(iFrameStart, frameData.size))
    hasPFrame -> FrameType(FrameTypeKey.PFrame, frameData)
    else -> FrameType(FrameTypeKey.Unknown, frameData)
  }
}
