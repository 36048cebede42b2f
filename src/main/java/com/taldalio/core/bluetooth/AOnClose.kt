/*
 * Loop message that marks the device closed and releases the suspended close() call.
 */
package com.taldalio.core.bluetooth

import kotlinx.coroutines.CompletableDeferred

internal data class AOnClose(
    val deferred: CompletableDeferred<Unit>
): ActionMessage
