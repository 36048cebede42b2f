package com.taldalio.core.bluetooth

import kotlinx.coroutines.Deferred

/**
 * Reset control message carrying a Deferred whose result can be awaited.
 */
private data class ResetControlMessage(val deferred: Deferred<Any?>) : CommonControl
