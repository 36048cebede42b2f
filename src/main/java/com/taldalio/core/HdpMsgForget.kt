package com.taldalio.core

import D7.m_2
import java.util.UUID

/**
 * Message to forget the device with this uuid; equal fields compare equal.
 */
data class HdpMsgForget(
    val uuid: UUID,
    val deferred: m_2,
) : HdpMsg
