package com.taldalio.core

import com.taldalio.core.bluetooth.TransferOperationResponse
import kotlinx.coroutines.CompletableDeferred
import com.taldalio.common.ConnectKey

/**
 * The deferred gets the transfer response, or null.
 */
data class RequestFileTransferFromPhone(val connectKey: ConnectKey, val deferred: CompletableDeferred<TransferOperationResponse?>) : PoolMsg
