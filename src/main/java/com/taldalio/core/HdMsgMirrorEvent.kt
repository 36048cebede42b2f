package com.taldalio.core

import android.util.Size
import com.taldalio.common.ConnectKey
import com.taldalio.display_mirror.MirrorEvent

/**
 * Data class equality includes the block lambda, which compares by reference.
 */
internal data class HdMsgMirrorEvent(
    val connectKey: ConnectKey,
    val event: MirrorEvent,
    val block: suspend (Size, Int, Int) -> Unit
) : HdMsg
