/*
 * Carries a Runnable as an MMsg, kept distinct by type from MMsgRunBindPreview.
 */
package com.taldalio.camera_streaming

internal data class MMsgRunUnbindPreview(
    val runnable: Runnable,
) : MMsg
