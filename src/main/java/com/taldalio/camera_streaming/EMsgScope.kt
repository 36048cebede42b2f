package com.taldalio.camera_streaming

import F7.w_2

/**
 * Wraps a w_2 value as one more EMsg case.
 */
internal data class EMsgScope(val scope: w_2): EMsg
