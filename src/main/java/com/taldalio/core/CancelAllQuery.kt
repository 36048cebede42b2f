package com.taldalio.core

import u6.l_2

/**
 * Cancels every query, unlike CancelQuery, which targets a single connectKey.
 */
internal data class CancelAllQuery(val deferred: l_2) : AccessPointerMessage
