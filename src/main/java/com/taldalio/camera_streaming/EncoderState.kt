/*
 * Names three encoder states, Uninit, Running and ErrorRecovering, private to this file.
 */
package com.taldalio.camera_streaming

private enum class EncoderState{ Uninit,Running,ErrorRecovering }
