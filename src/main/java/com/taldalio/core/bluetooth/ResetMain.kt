/*
 * Reset request sent as a MainControl item, carrying a deferred that can be completed with a Unit
 * result.
 */
package com.taldalio.core.bluetooth

import kotlinx.coroutines.CompletableDeferred

internal data class ResetMain(
    val deferred: CompletableDeferred<Result<Unit>>
) : MainControl
