package com.drarivel.core

import scope.CoroutineScope

/**
 * Hands a coroutine scope over as a CMM message.
 */
internal data class CmmScope(val scope: CoroutineScope) : CMM
