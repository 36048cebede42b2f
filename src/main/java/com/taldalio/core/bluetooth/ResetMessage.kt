package com.taldalio.core.bluetooth

import deferred.DeferredResult

/**
 * Reset reason as MessageControl; its deferred gets Unit or a Throwable.
 */
internal data class ResetMessage(val deferred: DeferredResult<Result<Unit, out Throwable>>) : MessageControl
