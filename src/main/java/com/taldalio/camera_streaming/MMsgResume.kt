/*
 * Resume request as an MMsg with a source String; the tag defaults to nextTag() on each
 * construction.
 */
package com.taldalio.camera_streaming


internal data class MMsgResume(
    val tag: Long = nextTag(),
    val source: String,
) : MMsg
