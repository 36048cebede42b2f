package com.taldalio.camera_streaming

// DEBUG Message
internal data class MMsgDebug(val counter: Int) : MMsg
