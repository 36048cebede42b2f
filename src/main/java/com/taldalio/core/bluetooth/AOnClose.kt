package com.taldalio.core.bluetooth

import D7.m_2

/**
 * One of the sealed ActionMessage kinds; its only field is deferred.
 */
internal data class AOnClose(
    val deferred: m_2<Unit?>
): ActionMessage
