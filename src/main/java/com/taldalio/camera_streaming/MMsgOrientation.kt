/*
 * Carries an orientation Int as an MMsg; the value is not range-checked here.
 */
package com.taldalio.camera_streaming

internal data class MMsgOrientation(
    val orientation: Int,
) : MMsg
