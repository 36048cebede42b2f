package com.taldalio.core

import com.taldalio.common.ConnectKey
import u6.l_2

/**
 * Cancels only the query for this connectKey. CancelAllQuery clears them all.
 */
internal data class CancelQuery(val connectKey: ConnectKey, val deferred: l_2) : AccessPointerMessage
