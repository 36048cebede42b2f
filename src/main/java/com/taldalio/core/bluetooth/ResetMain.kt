package com.taldalio.core.bluetooth

import deferred.DeferredResult

/**
 * Reset reason as MainControl; its deferred gets Unit or a Throwable.
 */
internal data class ResetMain(
    val deferred: DeferredResult<Result<Unit, out Throwable>>
) : MainControl
