package com.taldalio.network

import D7.m_2

/**
 * Carries the token along with a deferred typed Unit, so no value comes back.
 */
internal data class NhMsgConfigAccessToken(
    val accessToken: String,
    val deferred: m_2<Unit>
) : NhMsg
