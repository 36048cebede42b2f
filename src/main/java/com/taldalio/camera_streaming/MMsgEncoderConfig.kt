/*
 * Message holding one Long signature, and two are equal when their signatures match.
 */
package com.taldalio.camera_streaming

internal data class MMsgEncoderConfig(val signature: Long) : MMsg
