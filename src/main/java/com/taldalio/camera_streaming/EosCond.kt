/*
 * Reasons an end-of-stream request carries, which are passed back through onEndOfStream.
 */
package com.taldalio.camera_streaming

enum class EosCond{ Default,ChangeResolution,GuardRestart }
