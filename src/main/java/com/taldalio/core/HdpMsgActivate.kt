package com.taldalio.core

import kotlinx.coroutines.CompletableDeferred
import java.util.UUID

/**
 * @property onDeviceDeactivate old device deactivate
 * @property onDeviceActivate new device active
 * @property onDeviceOrderChanged device order changed
 */
data class HdpMsgActivate(
    val uuid: UUID,
    val onDeviceDeactivate: suspend (uuid: UUID) -> Unit,
    val onDeviceActivate: suspend (enable: Boolean) -> Unit,
    val onDeviceOrderChanged: suspend () -> Unit,
    val deferred: CompletableDeferred<Boolean>,
) : HdpMsg
