package com.taldalio.core.bluetooth

import java.util.Date
import kotlinx.coroutines.CoroutineScope

/**
 * Define cancellable transfer operations.
 */
data class TransferOperation constructor(
    val token: Date, // token to identify cancelable transfer
    val callback: suspend (CoroutineScope, TransferOperationResponse) -> Unit
)
