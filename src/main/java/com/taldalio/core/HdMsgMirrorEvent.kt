/*
 * Internal message bundling a ConnectKey and a MirrorEvent with a suspend callback that takes
 * exactly those two types.
 */
package com.taldalio.core

import com.taldalio.common.ConnectKey
import com.taldalio.display_mirror.MirrorEvent

internal data class HdMsgMirrorEvent(
    val connectKey: ConnectKey,
    val event: MirrorEvent,
    val block: suspend (ConnectKey, MirrorEvent) -> Unit
) : HdMsg
