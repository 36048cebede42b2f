package com.taldalio.core

import D7.m_2
import java.util.UUID

/**
 * Message for a system removal of the device with this uuid.
 */
data class HdpMsgSystemRemove(
    val uuid: UUID,
    val deferred: m_2,
) : HdpMsg
