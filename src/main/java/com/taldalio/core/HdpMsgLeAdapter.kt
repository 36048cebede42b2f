package com.taldalio.core

import D7.m_2

/**
 * Message carrying the enable flag for the LE adapter, with its deferred.
 */
data class HdpMsgLeAdapter(
    val enable: Boolean,
    val deferred: m_2,
) : HdpMsg
