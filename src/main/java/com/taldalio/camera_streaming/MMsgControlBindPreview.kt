package com.taldalio.camera_streaming

import R.j

/**
 * The view and its ResInfo travel together, so the receiver gets both in one message.
 */
internal data class MMsgControlBindPreview(
    val view: j,
    val resInfo: ResInfo
) : MMsg
