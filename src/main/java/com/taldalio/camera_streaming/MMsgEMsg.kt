package com.taldalio.camera_streaming

/**
 * Messages arriving from the codec
 */
data class MMsgEMsg(val msg: EMsg): MMsg
