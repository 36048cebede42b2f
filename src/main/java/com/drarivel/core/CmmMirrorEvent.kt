/*
 * Pairs a mirror event with its connection key as one CMM value.
 */
package com.drarivel.core

import com.taldalio.common.ConnectKey
import com.taldalio.display_mirror.MirrorEvent

internal data class CmmMirrorEvent(
    val connectKey: ConnectKey,
    val event: MirrorEvent
) : CMM
