package com.taldalio.camera_streaming

/**
 * Reports a network error; it carries no error detail.
 */
internal object MMsgNetError : MMsg
