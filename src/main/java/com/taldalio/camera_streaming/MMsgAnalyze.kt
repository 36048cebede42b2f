/*
 * Wraps one Runnable in a message so it can be passed as an MMsg.
 */
package com.taldalio.camera_streaming

internal data class MMsgAnalyze(val runnable: Runnable) : MMsg
