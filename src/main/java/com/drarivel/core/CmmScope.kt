/*
 * Wraps a coroutine ProducerScope of nullable Any so it can be passed as a CMM value.
 */
package com.drarivel.core

import kotlinx.coroutines.channels.ProducerScope

internal data class CmmScope(val scope: ProducerScope<Any?>) : CMM
