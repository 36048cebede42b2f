package com.taldalio.core

import D7.m_2

/**
 * 負責查詢 active device
 */
data class HdpMsgGetActivateDevice (
	val source: String,
	val deferred: m_2
) : HdpMsg
