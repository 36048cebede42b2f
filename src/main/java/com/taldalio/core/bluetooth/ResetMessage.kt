/*
 * Reset request sent as a MessageControl item, carrying a deferred that can be completed with a
 * Unit result.
 */
package com.taldalio.core.bluetooth

import kotlinx.coroutines.CompletableDeferred

internal data class ResetMessage(val deferred: CompletableDeferred<Result<Unit>>) : MessageControl
