package com.taldalio.camera_streaming

import D7.m_2

/**
 * Pairs an EosCond with an m_2 of any type argument.
 */
internal data class EMsgSendEndOfInputStream(
    val cond: EosCond,
    val deferred: m_2<*>
): EMsg
