/*
 * Control message whose Unit deferred serves as a reset completion signal.
 */
package com.taldalio.core.bluetooth

import kotlinx.coroutines.CompletableDeferred

internal data class ResetControlMessage(val signal: CompletableDeferred<Unit>) : CommonControl
