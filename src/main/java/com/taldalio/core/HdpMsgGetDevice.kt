package com.taldalio.core

import D7.m_2
import java.util.UUID

/**
 * 主要是拿來取設備
 */
data class HdpMsgGetDevice(
    val uuid: UUID,
    val source: String,
    val deferred: m_2
) : HdpMsg
