package com.taldalio.core.bluetooth

import java.util.Date

/**
 * Define cancellable transfer operations.
 */
internal data class TransferOperation constructor(
    val token: Date, // token to identify cancelable transfer
    val callback: Function3<*, *, *>
)
