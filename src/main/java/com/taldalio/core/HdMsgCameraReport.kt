package com.taldalio.core

import android.util.Size
import com.taldalio.common.CameraEvent
import java.nio.ByteBuffer

/**
 * The block is suspend, so it can only run inside a coroutine.
 */
internal data class HdMsgCameraReport(
    val code: CameraEvent,
    val block: suspend (Int, Size, ByteBuffer) -> Unit
) : HdMsg
