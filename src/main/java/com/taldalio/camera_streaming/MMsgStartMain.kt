/*
 * Asks for a start with the given Runnable and lens facing, sent as an MMsg.
 */
package com.taldalio.camera_streaming

internal data class MMsgStartMain(
    val runnable: Runnable,
    val lensFacing: Int,
) : MMsg
