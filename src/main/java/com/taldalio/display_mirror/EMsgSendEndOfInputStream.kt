package com.taldalio.display_mirror

import D7.m_2

internal data class EMsgSendEndOfInputStream(
    val cond: EosCond,
    val deferred: m_2<*>
) : EMsg
