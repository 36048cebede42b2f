package com.taldalio.core.bluetooth

import kotlinx.coroutines.Deferred

/**
 * Reset action carrying a Deferred whose completion can be awaited.
 */
private data class ResetAction(val deferred: Deferred<Any?>) : ActionMessage
