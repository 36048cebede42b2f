package com.taldalio.network

import D7.m_2

/**
 * Carries no input; the answer comes back through deferred as a nullable String.
 */
internal data class NhMsgCurrentTag(
    val deferred: m_2<String?>
) : NhMsg
