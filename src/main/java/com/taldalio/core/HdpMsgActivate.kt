package com.taldalio.core

import D7.m_2
import i6.k
import i6.n_2
import java.util.UUID

/**
 * @property onDeviceDeactivate old device deactivate
 * @property onDeviceActivate new device active
 * @property onDeviceOrderChanged device order changed
 */
data class HdpMsgActivate(
    val uuid: UUID,
    val onDeviceDeactivate: n_2,
    val onDeviceActivate: n_2,
    val onDeviceOrderChanged: k,
    val deferred: m_2,
) : HdpMsg
