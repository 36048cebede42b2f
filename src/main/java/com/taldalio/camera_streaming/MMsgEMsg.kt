package com.taldalio.camera_streaming

/**
 * Messages arriving from the codec
 */
internal data class MMsgEMsg(val msg: EMsg): MMsg
