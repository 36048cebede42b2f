/*
 * Frame categories produced by analyzeFrameData, each with a fixed integer code; Unknown uses -1.
 */
package com.taldalio.tasks.pcExtendMonitor

enum class FrameTypeKey(val code: Int) {
  Unknown(-1),
  SpsPps(0),
  IFrame(1),
  PFrame(2)
}
