/*
 * Message carrying the single isAuto flag as an MMsg value.
 */
package com.taldalio.camera_streaming

internal data class MMsgAutoRotateSwitch(val isAuto: Boolean) : MMsg
