/*
 * Same shape as MMsgEncoderConfig, but a distinct type, so a when branch tells them apart.
 */
package com.taldalio.camera_streaming

internal data class MMsgEncoderEof(val signature: Long) : MMsg
